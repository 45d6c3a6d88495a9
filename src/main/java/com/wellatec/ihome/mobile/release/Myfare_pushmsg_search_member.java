package com.wellatec.ihome.mobile.release;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellatec.sqlite.dao.pushMsgMemberListDao;
import com.wellatec.sqlite.entity.pushMsgMemberListEntity;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜尋群組成員；關鍵字取自畫面上的 edit_search。在 Myfare_pushmsgdetailadd 點選成員即開始對話
 */
public class Myfare_pushmsg_search_member extends Fragment {

    private RecyclerView recycle;
    private EditText edit_search;
    private List<pushMsgMemberListEntity> data = new ArrayList<>();
    private int searchSeq;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pushmsg_search, container, false);
        recycle = view.findViewById(R.id.recycle);
        recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        recycle.setAdapter(adapter);
        edit_search = getActivity().findViewById(R.id.edit_search);
        edit_search.addTextChangedListener(watcher);
        search(edit_search.getText().toString());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        edit_search.removeTextChangedListener(watcher);
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {
            search(s.toString());
        }
    };

    private void search(final String like) {
        final String group_id = getActivity() instanceof Myfare_pushmsgdetailadd ? ((Myfare_pushmsgdetailadd) getActivity()).group_id
                : getActivity().getIntent().getStringExtra("group_id");
        if (TextUtils.isEmpty(group_id)) {
            return;
        }
        final pushMsgMemberListDao dao = resident.getDatabase(getActivity()).pushMsgMemberListDao();
        final int seq = ++searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<pushMsgMemberListEntity> list = dao.searchMemberData(Integer.parseInt(group_id), like);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != searchSeq) {
                            return;
                        }
                        data = list;
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    private RecyclerView.Adapter<ViewHolder> adapter = new RecyclerView.Adapter<ViewHolder>() {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pushmsg_search, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final pushMsgMemberListEntity member = data.get(position);
            holder.text_name.setText(member.getHid() + " " + member.getTitle());
            holder.text_context.setText(member.getUsername());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() instanceof Myfare_pushmsgdetailadd) {
                        ((Myfare_pushmsgdetailadd) getActivity()).start_talk(member);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    };

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text_name, text_context;

        ViewHolder(View itemView) {
            super(itemView);
            text_name = itemView.findViewById(R.id.text_name);
            text_context = itemView.findViewById(R.id.text_context);
        }
    }
}
