/*
 * Shows a list of students as cards, one per Student, with photo, class, address, a pick/drop
 * button while bus service is active, and a collapsible nested list of that student's guardians.
 * The adapter reads the language choice once at construction, and every holder sets its text
 * direction from it. Taps are handled in the holder: an address tap opens the student's current
 * target location in a map, an action-button tap shows a spinner and hands the position to the
 * StudentClickListener, and a photo or name tap toggles the guardian list. The adapter keeps a
 * reference to the caller's list, not a copy.
 */
package com.project.verbosetech.busdriverapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.model.MyLanguage;
import com.project.verbosetech.busdriverapp.model.Student;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.MyHolder> {

    /**
     * Items are read from this list by position both when binding and when handling clicks, so it
     * must match what the RecyclerView was last notified about.
     */
    private ArrayList<Student> dataList;
    /**
     * Receives the adapter position when the action button is tapped; the adapter itself never
     * changes the student's state.
     */
    private StudentClickListener  studentClickListener;
    private Context context;
    /**
     * Placeholder that Glide shows while a student photo loads; it is built once and shared by all
     * rows.
     */
    private RoundedBitmapDrawable circularBitmapDrawable;
    private MyLanguage mSelectedLanguage;

    public StudentAdapter(Context context, ArrayList<Student> dataList, StudentClickListener studentClickListener) {
        this.dataList = dataList;
        this.studentClickListener = studentClickListener;
        this.context = context;
        // The language is read only here, so a later change of language shows up only in a newly
        // built adapter.
        mSelectedLanguage = Helper.getLanguageSelection(new SharedPreferenceUtil(context));

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.placeholder);
        circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        circularBitmapDrawable.setAntiAlias(true);
        // Rounds the placeholder's corners rather than making it a full circle.
        circularBitmapDrawable.setCornerRadius(50.0f);
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        return new MyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.student_bus_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        holder.setData(this.dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView name;
        private ProgressBar studentActionProgress;
        private TextView class_section;
        private TextView studentAddress;
        private Button studentAction;
        private ImageView image;
        private RecyclerView subGuardians;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            class_section = itemView.findViewById(R.id.class_section);
            studentAddress = itemView.findViewById(R.id.studentAddress);
            image = itemView.findViewById(R.id.image);
            subGuardians = itemView.findViewById(R.id.subGuardians);
            studentAction = itemView.findViewById(R.id.studentAction);
            studentActionProgress = itemView.findViewById(R.id.studentActionProgress);
            // Text direction is fixed when the holder is created, not on each bind, because the
            // language is the same for every row.
            name.setTextDirection(mSelectedLanguage.isRTL()?View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);
            class_section.setTextDirection(mSelectedLanguage.isRTL()?View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);
            studentAddress.setTextDirection(mSelectedLanguage.isRTL()?View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);

            // All four clickable views share onClick, which tells them apart by view id.
            studentAction.setOnClickListener(this);
            studentAddress.setOnClickListener(this);
            image.setOnClickListener(this);
            itemView.findViewById(R.id.nameSectionContainer).setOnClickListener(this);

        }

        public void setData(Student student) {
            name.setText(student.getName());

            // Crops the photo to fill the view and then rounds its corners by 14 pixels, showing
            // the rounded placeholder until the image arrives.
            Glide.with(context)
                    .load(student.getImage())
                    .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(14)))
                    .placeholder(circularBitmapDrawable)
                    .into(image);
            class_section.setText(student.getClasss());
            studentAddress.setText(student.getAddress());

            // A recycled row may still show the spinner from an earlier tap, so it is hidden on
            // every bind; rebinding the row is what clears it after the listener's work.
            studentActionProgress.setVisibility(View.INVISIBLE);
            // Only a status of exactly "ACTIVE" shows the button; any other status sets it to
            // GONE, so it takes no space.
            if (student.getBus_service_status().equals("ACTIVE")){
                studentAction.setVisibility(View.VISIBLE);
                // A student whose location is "BUS" gets the grey drop button on the undo
                // background, and any other location gets the pick button, so the same tap means
                // pick up or drop off depending on state.
                boolean isStudentAtBus = student.getCurrent_location().equals("BUS");
                studentAction.setTextColor(ContextCompat.getColor(context,isStudentAtBus?R.color.grey:R.color.splashTitle));
                studentAction.setBackgroundResource(isStudentAtBus?R.drawable.undo_button_background:R.drawable.picked_droped_bckgrnd);
                studentAction.setText(isStudentAtBus?context.getString(R.string.drop_small):context.getString(R.string.pick_small));

            }else {
                studentAction.setVisibility(View.GONE);
            }

            // Main guardian first, followed by any sub-guardians
            if(student.getGuardians() ==null){
                // The combined list is stored on the student, so it is built only on the first
                // bind and reused afterwards; for example, a guardian with two sub-guardians gives
                // a list of three, with the main guardian first.
                student.setGuardians(new ArrayList<>());
                student.getGuardians().add(student.getGuardian());
                if(student.getGuardian().getSubguardians() !=null)
                    student.getGuardians().addAll(student.getGuardian().getSubguardians());
            }

            // A new layout manager and adapter are set on each bind because a recycled row may
            // still be showing another student's guardians.
            subGuardians.setLayoutManager(new LinearLayoutManager(context));
            subGuardians.setAdapter(new SubGuardianAdapter(context,student.getGuardians(),mSelectedLanguage));
            // The guardian list starts collapsed every time a row is bound, even if it was open
            // before the row scrolled away.
            subGuardians.setVisibility(View.GONE);

        }

        @Override
        public void onClick(View view) {
            // The position can be NO_POSITION while the list is changing, so every branch that
            // reads dataList returns early in that case.
            int position = getAdapterPosition();
            switch (view.getId()){
                case R.id.phone1:
                    if(position==RecyclerView.NO_POSITION)
                        return;
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", dataList.get(position).getGuardian().getMobile_number(), null)));
                    break;

                case R.id.studentAddress:
                    if(position==RecyclerView.NO_POSITION)
                        return;
                    if(dataList.get(position).getBus_service_status().equals("ACTIVE")){
                        // A student on the bus maps to the drop point, otherwise to the pickup
                        // point, as "lat,long"; for example, a pickup at 12.97 and 77.59 gives the
                        // query 12.97,77.59. Nothing opens unless the bus service is active.
                        String locationName = dataList.get(position).getCurrent_location().equals("BUS")?
                                dataList.get(position).getDrop_location_lat()+","+dataList.get(position).getDrop_location_long():
                                dataList.get(position).getPickup_location_lat()+","+dataList.get(position).getPickup_location_long();
                        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://maps.google.com/?q="+locationName)));
                    }
                    break;
                case R.id.studentAction:
                    if(position==RecyclerView.NO_POSITION)
                        return;
                    // The spinner is shown here and stays visible until the row is bound again.
                    studentActionProgress.setVisibility(View.VISIBLE);
                    studentClickListener.onStudentClick(position);
                    break;

                case R.id.image:
                case R.id.nameSectionContainer:
                    // Tapping the photo or the name area flips the nested guardian list between
                    // shown and hidden.
                    subGuardians.setVisibility(subGuardians.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Implemented by the screen that owns the list, so it can act on a pick or drop for the given
     * adapter position.
     */
    public interface StudentClickListener {
        void onStudentClick(int position);
    }

}
