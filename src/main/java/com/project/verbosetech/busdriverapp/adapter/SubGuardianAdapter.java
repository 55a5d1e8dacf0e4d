/*
 * Lists one student's guardians in a nested RecyclerView; each row shows the name, the relation
 * and a circular photo, plus a phone button that opens the dialer. StudentAdapter creates it with
 * the main guardian first and passes in the language it already read, so both lists use the same
 * text direction.
 */
package com.project.verbosetech.busdriverapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.model.Guardian;
import com.project.verbosetech.busdriverapp.model.MyLanguage;

import java.util.ArrayList;

class SubGuardianAdapter extends RecyclerView.Adapter<SubGuardianAdapter.MyViewHolder>{
    private Context context;
    /**
     * The student's combined guardian list, held by reference; rows are read from it by position
     * for both binding and dialing.
     */
    private ArrayList<Guardian> dataList;
    private RoundedBitmapDrawable circularBitmapDrawable;
    private MyLanguage mSelectedLanguage;

    SubGuardianAdapter(Context context, ArrayList<Guardian> dataList, MyLanguage mSelectedLanguage) {
        this.context = context;
        this.dataList = dataList;
        this.mSelectedLanguage = mSelectedLanguage;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder);
        circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        // Made circular to match the circle crop that is applied to the loaded photo.
        circularBitmapDrawable.setCircular(true);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sub_guardian, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.setData(dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView father_name;
        private ImageView image;
        private TextView relation;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            father_name = itemView.findViewById(R.id.father_name);
            relation = itemView.findViewById(R.id.relation);
            image = itemView.findViewById(R.id.image);
            father_name.setTextDirection(mSelectedLanguage.isRTL()? View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);
            relation.setTextDirection(mSelectedLanguage.isRTL()? View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);

            // ACTION_DIAL only fills in the number and leaves placing the call to the user, so no
            // call permission is needed.
            itemView.findViewById(R.id.phone1).setOnClickListener(view -> {
                int position = getAdapterPosition();
                if(position==RecyclerView.NO_POSITION)
                    return;
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", dataList.get(position).getMobile_number(), null)));

            });
        }

        public void setData(Guardian guardian) {
            father_name.setText(guardian.getName());
            // An empty or null relation falls back to the generic guardian string.
            relation.setText(TextUtils.isEmpty(guardian.getRelation())?context.getString(R.string.guardian):guardian.getRelation());

            Glide.with(context).load(guardian.getImage_url())
                    .placeholder(circularBitmapDrawable)
                    .apply(RequestOptions.circleCropTransform())
                    .into(image);
        }
    }
}
