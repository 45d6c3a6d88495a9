/*
 * Shows the details of one repair request as a scrolling list. The list has a header row for the
 * original post, one row per reply, and a footer row with a reply button. When the view is
 * created, the fragment reads an endpoint, a record id and a flag from the host activity, then
 * starts a background request. The JSON answer is flattened into string maps in mList, which the
 * inner adapter binds by position, and the equipment entries are copied into the static
 * device_List. Deleting a reply sends a second request; when that answer has a success key, the
 * whole load runs again. Tapping an attachment downloads it on a worker thread and then opens it.
 */
package com.wellatec.ihome.mobile.release;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import formdata.MultipartUtility;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tool.FnToolFile;
import tool.HTTPDownload;
import tool.UIUtil;

public class Myfare_repair_fragment_recycle extends Fragment {

    /**
     * View types returned by getItemViewType: position 0 is the header, the last position is the
     * footer, and every position in between is a reply row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEAD = 1;
    private static final int TYPE_FOOTER = 2;
    /**
     * Equipment entries from the response's equip array, one map per device. Because it is static,
     * all instances share it and it outlives this fragment. It is cleared and refilled only when
     * parsing gets as far as the equip array.
     */
    public static ArrayList<HashMap<String, String>> device_List = new ArrayList<>();
    /**
     * Rows the adapter binds: the header map, then one map per reply, then the footer map. The
     * adapter holds this same list object, so clearing or filling it changes what the adapter
     * sees.
     */
    ArrayList<HashMap<String, String>> mList = new ArrayList<>();
    Myfare_repair_descript activity;
    private RecyclerView recycle;

    /**
     * Endpoint, record id and footer flag are copied from the host activity in onCreateView,
     * before the first load reads them.
     */
    private String url = "";
    private String id = "";
    /**
     * Post id, taken from data.post.id only when the load response has a success key. The footer's
     * reply button passes it on, and it stays empty if no load has succeeded.
     */
    private String rsc_id = "";
    /**
     * One progress HUD shared by all attachment downloads. A new HUD is created only when none
     * exists or the last one is no longer showing, so taps during a running download do not stack
     * spinners.
     */
    private KProgressHUD hud;
    /**
     * When true, the footer hides its reply button and its label.
     */
    private boolean type;

    public Myfare_repair_fragment_recycle() {
    }

    /**
     * Builds the saved attachment name as name.ext and replaces forward and back slashes with
     * underscores, so the result has no path separators and lands directly in the download folder.
     * Example: name "q3/report" and ext "pdf" give "q3_report.pdf". It is only called when
     * file_url is non-empty, which means f_attach existed and optString filled any missing name or
     * ext with an empty string.
     */
    private static String attachmentFileName(HashMap<String, String> item) {
        String name = item.get("file_name") + "." + item.get("file_ext");
        return name.replace('/', '_').replace('\\', '_');
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView stays empty until the load task's onPostExecute sets its layout manager
        // and adapter on the main thread.
        View view = inflater.inflate(R.layout.repair_descript_itemheader, container, false);
        recycle = view.findViewById(R.id.recycle);
        // The host must be a Myfare_repair_descript; any other activity makes this cast throw
        // ClassCastException.
        activity = (Myfare_repair_descript) getActivity();
        url = activity.getApiUrl();
        id = activity.getID();
        type = activity.getType();

        // First load of the detail data; the same task class runs again after each successful
        // delete.
        new get_repair_descript().execute();
        return view;
    }

    /**
     * Deletes one reply by the id passed as strings[0] and, on success, reloads the whole list.
     */
    private class delete_message extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String charset = "UTF-8";
            MultipartUtility multipart;
            StringBuilder stringBuilder = new StringBuilder("");
            try {
                SharedPreferences share = getContext().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);
                // The reply id and the stored user id travel in the query string, and no form
                // fields are added, so finish() only sends the request and collects the response
                // lines. An unset iintid preference sends an empty user value.
                multipart = new MultipartUtility("https://portal.example/rsc/index.php?r=rsc%2Fapi-delete&id=" + strings[0] + "&user=" + share.getString("iintid", ""), charset);
                List<String> response = multipart.finish();
                for (String line : response) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns an empty string when the request threw IOException; onPostExecute then fails
            // to parse it and skips the reload.
            return stringBuilder.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Only the presence of a success key is checked, not its value. Any parse error
                // goes to the catch and leaves the list as it was.
                JSONObject object = new JSONObject(s);
                if (object.has("success")) {
                    new get_repair_descript().execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds mList by position. The header and reply rows each carry an optional attachment and up
     * to three pictures, and the footer carries the reply button.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<HashMap<String, String>> a1List;
        private Context context;

        /**
         * The context is used to create the progress HUD and to open downloaded files. The list is
         * stored by reference, so it is the fragment's own mList.
         */
        RecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> a1List) {
            this.context = context;

            this.a1List = a1List;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Each view type gets its own layout; the header, reply and footer layouts are
            // separate.
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_descript_item, parent, false);
                return new ItemViewHolder(view);
            } else if (viewType == TYPE_HEAD) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_descript_item_header_0, parent, false);
                return new HeaderViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.repair_descript_itemfooter, parent, false);
                return new FooterViewHolder(view);
            }
            // getItemViewType returns only the three types checked above, so this line is not
            // reached.
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Header row. Text and pictures are read from index 0 and the attachment from
            // position, which is also 0 for the header.
            if (holder instanceof HeaderViewHolder) {
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.text_reply.setText(a1List.get(0).get("f_content"));
                // The f_pics_N keys are always present for the header, and they hold an empty
                // string when the post has fewer pictures, because optString returns an empty
                // string for a missing index. Header pictures are scaled to fit inside the screen
                // size.
                if (!a1List.get(0).get("f_pics_2").equals("")) {
                    Picasso.get().load(a1List.get(0).get("f_pics_2")).resize(UIUtil.getScreenWidth(Myfare_repair_fragment_recycle.this.getContext()), UIUtil.getScreenHeight(Myfare_repair_fragment_recycle.this.getContext())).centerInside().into(headerViewHolder.imageView12);
                    headerViewHolder.imageView12.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The drawable is null until Picasso has delivered the image, so a tap
                            // before then does nothing. The zoom dialog reuses the bitmap already
                            // loaded, and the cast expects a BitmapDrawable in the view.
                            if (headerViewHolder.imageView12.getDrawable() != null) {
                                AlertDialog.Builder alert_builder = new AlertDialog.Builder(Myfare_repair_fragment_recycle.this.getContext());
                                View view1 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView imageView = view1.findViewById(R.id.imageView);
                                imageView.setImageBitmap(((BitmapDrawable) headerViewHolder.imageView12.getDrawable()).getBitmap());
                                alert_builder.setView(view1);
                                alert_builder.create().show();
                            }
                        }
                    });
                }
                // file_url exists only when the post had an f_attach object, so isEmpty covers
                // both the missing (null) case and the empty case. The label shows the raw
                // name.ext, while the saved file uses the attachmentFileName form.
                if (!TextUtils.isEmpty(a1List.get(position).get("file_url"))) {
                    headerViewHolder.file.setVisibility(View.VISIBLE);
                    headerViewHolder.imageView18.setVisibility(View.VISIBLE);
                    headerViewHolder.textView45.setVisibility(View.VISIBLE);
                    headerViewHolder.text_file_name.setVisibility(View.VISIBLE);
                    headerViewHolder.text_file_size.setVisibility(View.VISIBLE);
                    headerViewHolder.text_file_name.setText(a1List.get(position).get("file_name") + "." + a1List.get(position).get("file_ext"));
                } else {
                    headerViewHolder.file.setVisibility(View.GONE);
                    headerViewHolder.imageView18.setVisibility(View.GONE);
                    headerViewHolder.textView45.setVisibility(View.GONE);
                    headerViewHolder.text_file_name.setVisibility(View.GONE);
                    headerViewHolder.text_file_size.setVisibility(View.GONE);
                    headerViewHolder.text_file_name.setText("");
                }
                // The listener is set whether or not an attachment exists; its own isEmpty check
                // makes it do nothing for rows without one.
                headerViewHolder.file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(a1List.get(position).get("file_url"))) {
                            // Shows the spinner unless one is already showing. It is cancellable,
                            // so the user may close it before the download ends.
                            if (hud == null)
                                hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            else if (!hud.isShowing()) {
                                hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            }
                            // The download runs on a separate thread so the click handler returns
                            // at once.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HTTPDownload down = new HTTPDownload();
                                    String fileName = attachmentFileName(a1List.get(position));
                                    // Status 0 is taken as success. The file goes under /Download/
                                    // with the access token from MyfareApp, and the path built on
                                    // the next line must use the same folder and name to find it.
                                    int status = down.downFile_WithOut(a1List.get(position).get("file_url"), "/Download/", fileName, MyfareApp.access_token);
                                    if (status == 0) {
                                        File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                        // The file is opened only if it really exists after the
                                        // download.
                                        if (file.exists()) {
                                            FnToolFile.openFile(context, file);
                                        }
                                    } else {
                                        // A failure is only written to standard output; the user
                                        // sees no message apart from the spinner closing.
                                        System.out.println("檔案下載失敗");
                                    }
                                    // The spinner is dismissed whether or not the download worked,
                                    // but only if it is still showing.
                                    if (hud.isShowing())
                                        hud.dismiss();
                                }
                            }).start();
                        }
                    }
                });
                // Second and first post pictures, with the same load and zoom handling as the
                // third one above.
                if (!a1List.get(0).get("f_pics_1").equals("")) {
                    Picasso.get().load(a1List.get(0).get("f_pics_1")).resize(UIUtil.getScreenWidth(Myfare_repair_fragment_recycle.this.getContext()), UIUtil.getScreenHeight(Myfare_repair_fragment_recycle.this.getContext())).centerInside().into(headerViewHolder.imageView11);
                    headerViewHolder.imageView11.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (headerViewHolder.imageView11.getDrawable() != null) {
                                AlertDialog.Builder alert_builder = new AlertDialog.Builder(Myfare_repair_fragment_recycle.this.getContext());
                                View view1 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView imageView = view1.findViewById(R.id.imageView);
                                imageView.setImageBitmap(((BitmapDrawable) headerViewHolder.imageView11.getDrawable()).getBitmap());
                                alert_builder.setView(view1);
                                alert_builder.create().show();
                            }
                        }
                    });
                }
                if (!a1List.get(0).get("f_pics_0").equals("")) {
                    Picasso.get().load(a1List.get(0).get("f_pics_0")).resize(UIUtil.getScreenWidth(Myfare_repair_fragment_recycle.this.getContext()), UIUtil.getScreenHeight(Myfare_repair_fragment_recycle.this.getContext())).centerInside().into(headerViewHolder.imageView10);
                    headerViewHolder.imageView10.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (headerViewHolder.imageView10.getDrawable() != null) {
                                AlertDialog.Builder alert_builder = new AlertDialog.Builder(Myfare_repair_fragment_recycle.this.getContext());
                                View view1 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView imageView = view1.findViewById(R.id.imageView);
                                imageView.setImageBitmap(((BitmapDrawable) headerViewHolder.imageView10.getDrawable()).getBitmap());
                                alert_builder.setView(view1);
                                alert_builder.create().show();
                            }
                        }
                    });
                }
            } else if (holder instanceof FooterViewHolder) {
                // Footer. Its label comes from the last map's button_text, which parsing fills
                // from a string resource.
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.textview44.setText(a1List.get(a1List.size() - 1).get("button_text"));
                footerViewHolder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the reply screen with rsc_id as its only extra, then pops the
                        // activity's fragment back stack and finishes the host activity. rsc_id is
                        // empty if no load response had a success key.
                        Intent intent = new Intent(Myfare_repair_fragment_recycle.this.getContext(), Myfare_repair_response.class);
                        intent.putExtra("rsc_id", rsc_id);
                        Myfare_repair_fragment_recycle.this.startActivity(intent);
                        Myfare_repair_fragment_recycle.this.getActivity().getFragmentManager().popBackStack();
                        Myfare_repair_fragment_recycle.this.activity.finish();
                    }
                });
                // When type is false, the reply button and its label are shown; when it is true,
                // both are hidden and the footer is empty.
                if (!type) {
                    footerViewHolder.reply.setVisibility(View.VISIBLE);
                    footerViewHolder.textview44.setVisibility(View.VISIBLE);
                } else {
                    footerViewHolder.reply.setVisibility(View.GONE);
                    footerViewHolder.textview44.setVisibility(View.GONE);
                }

            } else if (holder instanceof ItemViewHolder) {
                // Reply row. Every key read here is filled with getString while parsing, so none
                // of them is null.
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                itemViewHolder.text_reply.setText(a1List.get(position).get("reply_f_content"));
                itemViewHolder.identity.setText(a1List.get(position).get("reply_p_from"));
                itemViewHolder.date.setText(a1List.get(position).get("reply_c_date"));
                // Shows the reply's email address in a dialog that only its button can close; the
                // button does nothing else.
                itemViewHolder.email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.repair_email))
                                .setMessage(a1List.get(position).get("reply_p_email")).setCancelable(false)
                                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).show();
                    }
                });
                if (!TextUtils.isEmpty(a1List.get(position).get("file_url"))) {
                    itemViewHolder.file.setVisibility(View.VISIBLE);
                    itemViewHolder.imageView18.setVisibility(View.VISIBLE);
                    itemViewHolder.textView45.setVisibility(View.VISIBLE);
                    itemViewHolder.text_file_name.setVisibility(View.VISIBLE);
                    itemViewHolder.text_file_size.setVisibility(View.VISIBLE);
                    itemViewHolder.text_file_name.setText(a1List.get(position).get("file_name") + "." + a1List.get(position).get("file_ext"));
                } else {
                    // The attachment views are hidden and the name cleared because RecyclerView
                    // reuses holders. Without this, a reply without an attachment could show the
                    // previous reply's file.
                    itemViewHolder.file.setVisibility(View.GONE);
                    itemViewHolder.imageView18.setVisibility(View.GONE);
                    itemViewHolder.textView45.setVisibility(View.GONE);
                    itemViewHolder.text_file_name.setVisibility(View.GONE);
                    itemViewHolder.text_file_size.setVisibility(View.GONE);
                    itemViewHolder.text_file_name.setText("");
                }
                itemViewHolder.file.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(a1List.get(position).get("file_url"))) {
                            if (hud == null)
                                hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            else if (!hud.isShowing()) {
                                hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
                            }
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HTTPDownload down = new HTTPDownload();
                                    String fileName = attachmentFileName(a1List.get(position));
                                    int status = down.downFile_WithOut(a1List.get(position).get("file_url"), "/Download/", fileName, MyfareApp.access_token);
                                    if (status == 0) {
                                        File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + fileName);
                                        if (file.exists()) {
                                            FnToolFile.openFile(context, file);
                                        }
                                    } else {
                                        System.out.println("檔案下載失敗");
                                    }
                                    if (hud.isShowing())
                                        hud.dismiss();
                                }
                            }).start();
                        }
                    }
                });
                // Reply pictures load at full size. For an empty slot, the pending Picasso request
                // is cancelled and the image cleared, because this holder may have shown another
                // reply's picture. A click listener from that earlier binding may still be
                // attached, but with the drawable cleared, its null check stops it from opening a
                // dialog.
                if (!a1List.get(position).get("reply_f_pics_0").equals("")) {
                    Picasso.get().load(a1List.get(position).get("reply_f_pics_0")).into(itemViewHolder.ima_1);
                    itemViewHolder.ima_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemViewHolder.ima_1.getDrawable() != null) {
                                AlertDialog.Builder alert_builder = new AlertDialog.Builder(Myfare_repair_fragment_recycle.this.getContext());
                                View view1 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView imageView = view1.findViewById(R.id.imageView);
                                imageView.setImageBitmap(((BitmapDrawable) itemViewHolder.ima_1.getDrawable()).getBitmap());
                                alert_builder.setView(view1);
                                alert_builder.create().show();
                            }
                        }
                    });
                } else {
                    Picasso.get().cancelRequest(itemViewHolder.ima_1);
                    itemViewHolder.ima_1.setImageDrawable(null);
                }
                if (!a1List.get(position).get("reply_f_pics_1").equals("")) {
                    Picasso.get().load(a1List.get(position).get("reply_f_pics_1")).into(itemViewHolder.ima_2);
                    itemViewHolder.ima_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemViewHolder.ima_2.getDrawable() != null) {
                                AlertDialog.Builder alert_builder = new AlertDialog.Builder(Myfare_repair_fragment_recycle.this.getContext());
                                View view1 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView imageView = view1.findViewById(R.id.imageView);
                                imageView.setImageBitmap(((BitmapDrawable) itemViewHolder.ima_2.getDrawable()).getBitmap());
                                alert_builder.setView(view1);
                                alert_builder.create().show();
                            }
                        }
                    });
                } else {
                    Picasso.get().cancelRequest(itemViewHolder.ima_2);
                    itemViewHolder.ima_2.setImageDrawable(null);
                }
                if (!a1List.get(position).get("reply_f_pics_2").equals("")) {
                    Picasso.get().load(a1List.get(position).get("reply_f_pics_2")).into(itemViewHolder.ima_3);
                    itemViewHolder.ima_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (itemViewHolder.ima_3.getDrawable() != null) {
                                AlertDialog.Builder alert_builder = new AlertDialog.Builder(Myfare_repair_fragment_recycle.this.getContext());
                                View view1 = getLayoutInflater().inflate(R.layout.imageview_laout, null);
                                PhotoView imageView = view1.findViewById(R.id.imageView);
                                imageView.setImageBitmap(((BitmapDrawable) itemViewHolder.ima_3.getDrawable()).getBitmap());
                                alert_builder.setView(view1);
                                alert_builder.create().show();
                            }
                        }
                    });
                } else {
                    Picasso.get().cancelRequest(itemViewHolder.ima_3);
                    itemViewHolder.ima_3.setImageDrawable(null);
                }
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion is offered only when can_del is exactly "1"; any other value
                        // makes a tap on the row do nothing.
                        if (a1List.get(position).get("can_del").equals("1")) {
                            new androidx.appcompat.app.AlertDialog.Builder(Myfare_repair_fragment_recycle.this.getContext(), R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.repair_message))
                                    .setMessage(getString(R.string.repair_confirm_delete_message)).setCancelable(false)
                                    .setNeutralButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Sends the reply's own id; delete_message reloads the
                                            // list when the server reports success.
                                            new delete_message().execute(a1List.get(position).get("id"));
                                        }
                                    })
                                    .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    })
                                    .show();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Example: a post with two replies gives four rows, so position 0 is the header,
            // positions 1 and 2 are replies, and position 3 is the footer. The footer rule relies
            // on parsing always adding the footer map last.
            if (position == 0) {
                return TYPE_HEAD;
            } else if (position == a1List.size() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the header and the footer, so a post with no replies still has
            // two rows.
            return a1List.size();
        }

        /**
         * Header views. The attachment views are looked up through itemView, which is the same
         * view passed to super.
         */
        private class HeaderViewHolder extends RecyclerView.ViewHolder {

            TextView text_reply;
            ImageView imageView10;
            ImageView imageView11;
            ImageView imageView12;

            TextView file;
            TextView textView45;
            TextView text_file_name;
            TextView text_file_size;
            ImageView imageView18;

            HeaderViewHolder(View view) {
                super(view);
                text_reply = view.findViewById(R.id.text_reply);
                imageView10 = view.findViewById(R.id.imageView10);
                imageView11 = view.findViewById(R.id.imageView11);
                imageView12 = view.findViewById(R.id.imageView12);

                file = itemView.findViewById(R.id.file);
                imageView18 = itemView.findViewById(R.id.imageView18);
                textView45 = itemView.findViewById(R.id.textView45);
                text_file_name = itemView.findViewById(R.id.text_file_name);
                text_file_size = itemView.findViewById(R.id.text_file_size);
            }
        }

        /**
         * Views of one reply row, including the three picture slots and the attachment block.
         */
        private class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView text_reply;
            TextView identity;
            ImageView email;
            TextView date;
            ImageView ima_1, ima_2, ima_3;
            TextView file;
            TextView textView45;
            TextView text_file_name;
            TextView text_file_size;
            ImageView imageView18;

            ItemViewHolder(View view) {
                super(view);
                // In this layout, the id reply is the reply text; in the footer layout, the same
                // id is the reply button.
                text_reply = view.findViewById(R.id.reply);
                identity = view.findViewById(R.id.identity);
                date = view.findViewById(R.id.date);
                email = view.findViewById(R.id.email);
                ima_1 = view.findViewById(R.id.ima_1);
                ima_2 = view.findViewById(R.id.ima_2);
                ima_3 = view.findViewById(R.id.ima_3);

                file = view.findViewById(R.id.file);
                imageView18 = view.findViewById(R.id.imageView18);
                textView45 = view.findViewById(R.id.textView45);
                text_file_name = view.findViewById(R.id.text_file_name);
                text_file_size = view.findViewById(R.id.text_file_size);
            }
        }

        /**
         * Footer views: the clickable reply control and its label.
         */
        private class FooterViewHolder extends RecyclerView.ViewHolder {

            TextView reply;
            TextView textview44;

            FooterViewHolder(View view) {
                super(view);
                reply = view.findViewById(R.id.reply);
                textview44 = view.findViewById(R.id.textView44);
            }
        }

    }

    /**
     * Loads the post, its replies and its equipment, then rebuilds the list and device_List from
     * the answer.
     */
    private class get_repair_descript extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String charset = "UTF-8";
            MultipartUtility multipart;
            StringBuilder stringBuilder = new StringBuilder("");
            try {
                // The stored user id is sent as userid; an unset preference sends an empty string.
                SharedPreferences share = getContext().getSharedPreferences("MYFARE_MOBILE", Context.MODE_PRIVATE);

                // Posts the record id and the user id as form fields to the endpoint taken from
                // the host activity.
                multipart = new MultipartUtility(url, charset);
                multipart.addFormField("id", id, false);
                multipart.addFormField("userid", share.getString("iintid", ""), true);

                List<String> response = multipart.finish();
                for (String line : response) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Returns an empty string on IOException; onPostExecute then fails to parse it.
            return stringBuilder.toString();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // mList is cleared before parsing. If doInBackground failed it returned "", and
                // new JSONObject("") throws. Any missing key below also throws. Either way the
                // catch at the end is reached before setAdapter, so the RecyclerView keeps its
                // previous adapter, which holds this same now-cleared list and is told so there.
                mList.clear();
                HashMap<String, String> map;
                JSONObject object = new JSONObject(s);
                // setData receives the post date, the place and the title, in that order. Without
                // a success key, these and rsc_id are left as they were, but the lines below still
                // read data.post.
                if (object.has("success")) {
                    rsc_id = object.getJSONObject("data").getJSONObject("post").getString("id");
                    activity.setData(object.getJSONObject("data").getJSONObject("post").getString("c_date"), object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getString("f_place"), object.getJSONObject("data").getJSONObject("post").getString("f_title"));
                }
                // Header map. It is always the first row, and the adapter reads content and
                // pictures from index 0.
                map = new HashMap<>();
                map.put("f_content", object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getString("f_content"));
                // optString returns an empty string beyond the array's end. Example: a post with
                // two pictures gets f_pics_2 set to an empty string.
                map.put("f_pics_0", object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONArray("f_pics").optString(0));
                map.put("f_pics_1", object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONArray("f_pics").optString(1));
                map.put("f_pics_2", object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONArray("f_pics").optString(2));
                // f_attach is optional. Without it, the three file keys are absent, and the
                // adapter's isEmpty checks treat them as no attachment.
                if (object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").has("f_attach")) {
                    map.put("file_name", object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONObject("f_attach").optString("name"));
                    map.put("file_ext", object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONObject("f_attach").optString("ext"));
                    map.put("file_url", object.getJSONObject("data").getJSONObject("post").getJSONObject("extra").getJSONObject("f_attach").optString("url"));
                }
                mList.add(map);

                // One map per reply, in array order. Each field is read with getString, so a reply
                // missing any field aborts the whole parse.
                JSONArray array = object.getJSONObject("data").getJSONArray("reply");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    HashMap map1 = new HashMap<>();
                    map1.put("reply_c_date", jsonObject.getString("c_date"));
                    map1.put("reply_p_from", jsonObject.getString("p_from"));
                    map1.put("id", jsonObject.getString("id"));
                    map1.put("can_del", jsonObject.getString("can_del"));
                    map1.put("reply_f_content", jsonObject.getJSONObject("extra").getString("f_content"));
                    map1.put("reply_p_email", jsonObject.getJSONObject("extra").getString("p_email"));
                    map1.put("reply_f_pics_0", jsonObject.getJSONObject("extra").getJSONArray("f_pics").optString(0));
                    map1.put("reply_f_pics_1", jsonObject.getJSONObject("extra").getJSONArray("f_pics").optString(1));
                    map1.put("reply_f_pics_2", jsonObject.getJSONObject("extra").getJSONArray("f_pics").optString(2));
                    if (jsonObject.getJSONObject("extra").has("f_attach")) {
                        map1.put("file_name", jsonObject.getJSONObject("extra").getJSONObject("f_attach").optString("name"));
                        map1.put("file_ext", jsonObject.getJSONObject("extra").getJSONObject("f_attach").optString("ext"));
                        map1.put("file_url", jsonObject.getJSONObject("extra").getJSONObject("f_attach").optString("url"));
                    }
                    mList.add(map1);
                }
                // Footer map. It is always added last, which is what getItemViewType depends on.
                map = new HashMap<>();
                map.put("button_text", getString(R.string.repair_reply_));
                mList.add(map);

                // Cleared only once parsing reaches this point, so an earlier failure keeps the
                // previous devices. A failure inside the loop leaves the list partly filled.
                device_List.clear();
                JSONArray deviceArray = object.getJSONObject("data").getJSONArray("equip");
                for (int i = 0; i < deviceArray.length(); ++i) {
                    JSONObject obj = deviceArray.getJSONObject(i);
                    HashMap dmap = new HashMap<>();
                    dmap.put("id", obj.getString("id"));
                    dmap.put("rsc_id", obj.getString("rsc_id"));
                    dmap.put("e_condition", obj.getString("e_condition"));
                    dmap.put("e_desc", obj.getString("e_desc"));
                    // Picture keys are numbered from 1, so a two-picture array gives e_pics1 and
                    // e_pics2. An empty array adds no picture keys.
                    for (int j = 0, k = 1; j < obj.getJSONArray("e_pics").length(); ++k, ++j) {
                        dmap.put("e_pics" + k, obj.getJSONArray("e_pics").optString(j));
                    }
                    // The components array is kept as its JSON text, not split into fields.
                    dmap.put("e_components", obj.getJSONArray("e_components").toString());
                    dmap.put("seq", obj.getJSONObject("info").getString("seq"));
                    dmap.put("name", obj.getJSONObject("info").getString("name"));
                    dmap.put("spec", obj.getJSONObject("info").getString("spec"));
                    dmap.put("floor", obj.getJSONObject("info").getString("floor"));
                    dmap.put("buildno", obj.getJSONObject("info").getString("buildno"));
                    dmap.put("pos", obj.getJSONObject("info").getString("pos"));
                    dmap.put("area", obj.getJSONObject("info").getString("area"));
                    dmap.put("stair", obj.getJSONObject("info").getString("stair"));
                    dmap.put("cls_name", obj.getJSONObject("info").getString("cls_name"));
                    dmap.put("sys_name", obj.getJSONObject("info").getString("sys_name"));
                    device_List.add(dmap);
                }
                // Each successful load sets a new layout manager and a new adapter, replacing
                // those from any earlier load.
                recycle.setLayoutManager(new LinearLayoutManager(getContext()));
                recycle.setAdapter(new RecyclerViewAdapter(getContext(), mList));

                // The divider is built from a white drawable with height 5. It is added only while
                // the list has no decoration, because each reload after a delete runs this again
                // and would otherwise add another divider.
                DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1, new ColorDrawable(Color.parseColor("#ffffffff")));
                itemDecoration.setHeight(5);
                if (recycle.getItemDecorationCount() == 0) recycle.addItemDecoration(itemDecoration);
            } catch (Exception e) {
                e.printStackTrace();
                // If parsing failed partway, mList holds only the rows added before the exception.
                // getItemViewType then treats the last of those rows as the footer.
                if (recycle.getAdapter() != null) recycle.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
