package com.wellatec.ihome.mobile.release;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.wellatec.sqlite.dao.pushMsgDescDao;
import com.wellatec.sqlite.resident;

import java.util.ArrayList;
import java.util.List;

import javabeans.pushmsg_search_context;

/**
 * 搜尋目前群組的訊息內容：true 為所有人的訊息，false 為自己傳的訊息；關鍵字取自畫面上的 edit_search
 */
public class Myfare_pushmsg_search_context extends Fragment {

    private RecyclerView recycle;
    private EditText edit_search;
    private List<pushmsg_search_context.search_context> data = new ArrayList<>();
    private int searchSeq;

    public Myfare_pushmsg_search_context() {
    }

    public Myfare_pushmsg_search_context(boolean all) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("all", all);
        setArguments(bundle);
    }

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
        final boolean all = getArguments() != null && getArguments().getBoolean("all");
        final String group_id = getActivity().getIntent().getStringExtra("group_id");
        SharedPreferences settings = getActivity().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
        final String custid = settings.getString("custid", "");
        final String iintid = settings.getString("iintid", "");
        final String hid = settings.getString("hid", "");
        final pushMsgDescDao dao = resident.getDatabase(getActivity()).pushMsgDescDao();
        final int seq = ++searchSeq;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<pushmsg_search_context.search_context> list = TextUtils.isEmpty(like) ? new ArrayList<pushmsg_search_context.search_context>()
                        : all ? dao.search_desc(group_id, custid, iintid, like) : dao.search_member_desc(custid, iintid, hid, like, group_id);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (seq != searchSeq) return;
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
            holder.text_name.setText(data.get(position).getTitle() + " " + data.get(position).getUsername());
            holder.text_context.setText(data.get(position).getContext());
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
