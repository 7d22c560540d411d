/*
 * Binds message ParseObjects to list rows showing a title, a preview, an optional photo and a
 * new-message badge. The list is given by setData and grown by insertNewItem at the front or
 * insertOldItem at the end. Tapping a row clears its isNew flag in the local datastore, opens
 * FullMessageActivity with the message fields in a Bundle, and refreshes that row.
 */
package com.meltarex.mobiledev.employeeapp.main.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.message.view.activity.FullMessageActivity;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private List<ParseObject> messagesList;
    private Context mContext;
    private Activity mActivity;

    public MessageAdapter(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    /**
     * Stores the given list object itself, so the insert methods below change that same list, and
     * redraws every row.
     */
    public void setData(List<ParseObject> messageList)
    {
        this.messagesList = messageList;
        notifyDataSetChanged();
    }

    /**
     * Requires setData to have been called first with a list that accepts additions. It prepends
     * without any notify call, so the new rows show only after a later change notification.
     */
    public void insertNewItem(List<ParseObject> messages)
    {
        messagesList.addAll(0, messages);
    }

    /**
     * Appends one item at a time and notifies the index of each. For example, 5 existing rows plus
     * 2 items notify positions 5 and then 6.
     */
    public void insertOldItem(List<ParseObject> messages)
    {
        for (int i = 0; i <messages.size(); i++)
        {
            messagesList.add(messages.get(i));
            notifyItemInserted(messagesList.size() - 1);
        }
    }


    /**
     * Caches the row's subviews once per inflated view so binding does not look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title, tv_subtitle;
        AdjustableImageView img_photo;
        ImageView badge;
        RelativeLayout layout;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
            img_photo = (AdjustableImageView) view.findViewById(R.id.img_photo);
            badge = (ImageView) view.findViewById(R.id.badge);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.message_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Reads every field before the click listener is created, because the listener captures
        // these final values rather than rereading the object.
        final ParseObject object = messagesList.get(position);
        final String id = object.getObjectId();
        final String title = object.getString("title");
        final String subtitle = object.getString("previewText");
        final String fullText = object.getString("fullText");
        final ParseFile image = (ParseFile) object.get("photo");
        Boolean isNew = object.getBoolean("isNew");

        // A holder whose image was hidden is marked not recyclable, and shows the image again when
        // it is bound anew to a row that has a photo.
        if (image != null) {
            // A photo with an empty URL changes neither the visibility nor the recyclable flag, so
            // the holder keeps whatever state it had from its previous row.
            if (!image.getUrl().isEmpty()) {
                String imgPath = image.getUrl();
                holder.img_photo.setVisibility(View.VISIBLE);

                Picasso.with(mContext).load(imgPath).placeholder(R.drawable.img_placeholder_light).into(holder.img_photo);
                holder.setIsRecyclable(true);
            }
        } else {
            holder.img_photo.setVisibility(View.GONE);
            holder.setIsRecyclable(false);
        }

        holder.tv_title.setText(title);
        holder.tv_subtitle.setText(subtitle);

        // INVISIBLE keeps the badge's space in the layout, so the row does not shift when the
        // badge changes.
        if (isNew) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.INVISIBLE);
        }


        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks the message as read and saves it to the local datastore before opening it,
                // so that rebinding and later local queries see isNew false.
                object.put("isNew", false);
                object.pinInBackground();
                Intent intent = new Intent(mContext, FullMessageActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("title", title);
                bundle.putString("subtitle", subtitle);
                bundle.putString("fullText", fullText);
                // imgPath is put in the Bundle only when the message has a photo.
                if (image != null)
                    bundle.putString("imgPath", image.getUrl());
                intent.putExtra("bundle", bundle);
                mContext.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
                // The row's current position, which items inserted above it since binding move.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setData has supplied a list.
        return (messagesList == null) ? 0 : messagesList.size();
    }

    @Override
    public long getItemId(int position) {

        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }


}
