/*
 * A RecyclerView adapter that lists ttsData engines and marks the one whose package equals
 * Constant.DefaultEngine. Tapping an installed engine makes it the default, opens its settings
 * activity when it has one, and redraws every row. Tapping an engine that is not installed asks
 * first, then either opens its download link or hands a local path to the host activity's
 * installAPK. The host must be a ttsContentActivity.
 */
package com.example.wenyu.homePage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.wenyu.R;
import com.example.wenyu.app.Constant;
import com.example.wenyu.app.utils;

import java.util.List;

/**
 * 语音引擎适配器
 */
public class ttsEngineAdapter extends RecyclerView.Adapter<ttsEngineAdapter.MyViewHolder> {
    public Activity context;
    /**
     * Rows come straight from this list, with no copy made, so changes to the caller's list show
     * up at the next redraw.
     */
    public List<ttsData> list;
    public ttsEngineDialog td;

    public ttsEngineAdapter(Activity context, List<ttsData> list, ttsEngineDialog td) {
        this.context = context;
        this.list = list;
        this.td = td;
    }

    //创建ViewHolder
    @Override
    public ttsEngineAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_engine_tts, parent, false));
    }


    //设置数据
    @Override
    public void onBindViewHolder(ttsEngineAdapter.MyViewHolder holder, final int position) {


        holder.textView1.setText(list.get(position).getMingCheng());

        // The selected row shows ButtonLayout, the check image and the accent-colored name; all
        // other rows get the plain look, and each branch sets every view so recycled rows never
        // keep a stale state.
        if (list.get(position).getBaoMing().equals(Constant.DefaultEngine)) {
            holder.ButtonLayout.setVisibility(View.VISIBLE);
            holder.rootView.setBackgroundResource(R.drawable.bg_engine2);
            holder.imageView.setVisibility(View.VISIBLE);

            holder.textView1.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.ButtonLayout.setVisibility(View.GONE);
            holder.rootView.setBackgroundResource(R.drawable.bg_engine1);
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.textView1.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The installed check uses the package name; the settings screen opens before the
                // default is switched.
                if (ttsContentActivity.checkInstalled(context, list.get(position).getBaoMing())) {
                    // The value "no" skips the settings screen, but the engine still becomes the
                    // default below.
                    if (!list.get(position).getActivityPath().equals("no")) {
                        if (list.get(position).getMingCheng().contains("搜狗")) {
                            utils.setToast("请上下滑动，再选择发音人！", context);
                        }
                        ((ttsContentActivity) context).openSetting(list.get(position).getBaoMing(), list.get(position).getActivityPath());

                    }
                    // Changing the static default and then calling notifyDataSetChanged moves the
                    // highlight, because onBindViewHolder compares each row against this value.
                    Constant.DefaultEngine = list.get(position).getBaoMing();
                    notifyDataSetChanged();
                } else {
                    String addstring;
                    // The button label and the action below both use the same "http" test, so the
                    // wording always matches what the tap does.
                    if (list.get(position).getInstallPath().contains("http")) {
                        addstring = "去下载并安装";
                    } else {
                        addstring = "安装";
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("温馨提示：");
                    builder.setMessage(list.get(position).getMingCheng() + "未安装");
                    builder.setPositiveButton(addstring, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // URL paths open through ACTION_VIEW, for example in a browser; other
                            // paths go to the host activity's installer.
                            if (list.get(position).getInstallPath().contains("http")) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(list.get(position).getInstallPath()));
                                context.startActivity(i);
                            } else {
                                Log.i("wwww", list.get(position).getInstallPath());
                                ((ttsContentActivity) context).installAPK(list.get(position).getInstallPath());

                            }
                            dialog.dismiss();
                        }
                    });
                    // Cancel does nothing itself; the AlertDialog closes on its own after either
                    // button.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.show();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder built for one position is never reused
        // at another.
        return position;
    }

    //定义ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        LinearLayout ButtonLayout;
        TextView textView1, textView2;
        ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            ButtonLayout = itemView.findViewById(R.id.ButtonLayout);
            textView1 = itemView.findViewById(R.id.textView1);
            textView2 = itemView.findViewById(R.id.textView2);
            imageView = itemView.findViewById(R.id.imageView);
        }


    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return list.size();
    }


}
