/*
 * Fills a RecyclerView with notification history rows, each showing a message and a date from the
 * NotificationHistoryData list given to the constructor. Rows come from row_notification_history,
 * and holders keep the two text views. Each bind fills those views, using "-" for a value that is
 * null or empty.
 */
package com.prirovik.eTechSchoolBusPlus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.eTechSchoolBusPlus.R;
import com.prirovik.eTechSchoolBusPlus.pojo.NotificationHistoryData;

import java.util.List;

/**
 * Creating to  : Use create notification history view holder and assign notification history values
 */
public class NotificationHistoryDataRecyAdapter extends RecyclerView.Adapter<NotificationHistoryDataRecyAdapter.MyViewHolder> {

    private List<NotificationHistoryData> notificationHistoryDataList;
    private Context context;

    public NotificationHistoryDataRecyAdapter(Context context, List<NotificationHistoryData> notificationHistoryDataList) {
        this.context = context;
        this.notificationHistoryDataList = notificationHistoryDataList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's own context rather than the stored one; attachToRoot is false
        // because the RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Any exception while binding is only logged, and the holder then keeps whatever text it
        // showed for its previous item.
        try {
            NotificationHistoryData notificationHistoryData = notificationHistoryDataList.get(position);

            if (notificationHistoryData.getMessage() != null && !notificationHistoryData.getMessage().equals("")) {
                holder.txtMessage.setText(notificationHistoryData.getMessage());
            } else {
                holder.txtMessage.setText("-");
            }

            if (notificationHistoryData.getDate() != null && !notificationHistoryData.getDate().equals("")) {
                holder.txtDate.setText(notificationHistoryData.getDate());
            } else {
                holder.txtDate.setText("-");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The list is held by reference, so items added to it later count here once the adapter is
        // notified.
        return notificationHistoryDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView txtMessage, txtDate;

        public MyViewHolder(View view) {
            super(view);

            txtDate = view.findViewById(R.id.txtDate);
            txtMessage = view.findViewById(R.id.txtMessage);
        }
    }
}
