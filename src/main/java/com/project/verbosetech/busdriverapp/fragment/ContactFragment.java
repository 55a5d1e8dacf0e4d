/*
 * Shows the contact phone, email and address taken from stored settings, and lets the user dial
 * the number or write an email. Preferences are opened in onCreate, views and text direction are
 * set up in onCreateView, and the settings are read in onViewCreated. The click handler depends on
 * that last step and does nothing while the settings or the needed value are missing.
 */
package com.project.verbosetech.busdriverapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.helper.Helper;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.model.MyLanguage;
import com.project.verbosetech.busdriverapp.model.SettingResponse;

public class ContactFragment extends Fragment implements View.OnClickListener {

    private TextView contact;
    private TextView mail;
    private TextView address;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private SettingResponse settingResponse;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it already exists when onCreateView reads the language choice and
        // onViewCreated reads the settings.
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contactus, container, false);
        contact = view.findViewById(R.id.contact2);
        mail = view.findViewById(R.id.mail);
        address = view.findViewById(R.id.address);

        // The clickable rows are separate from the text views that show their values.
        view.findViewById(R.id.viewPhone).setOnClickListener(this);
        view.findViewById(R.id.viewMail).setOnClickListener(this);
        MyLanguage mSelectedLanguage = Helper.getLanguageSelection(sharedPreferenceUtil);
        contact.setTextDirection(mSelectedLanguage.isRTL() ? View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);
        mail.setTextDirection(mSelectedLanguage.isRTL() ? View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);
        address.setTextDirection(mSelectedLanguage.isRTL() ? View.TEXT_DIRECTION_RTL:View.TEXT_DIRECTION_LTR);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because onClick reads the number and email from it later; if it is null,
        // the text views keep the layout's text.
        settingResponse = Helper.getSettings(sharedPreferenceUtil);
        if (settingResponse != null) {
            contact.setText(settingResponse.getMobile_number());
            mail.setText(settingResponse.getEmail());
            address.setText(settingResponse.getAddress());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.viewPhone:
                // Returns without doing anything when the settings or the number are missing, so
                // no empty dial intent is sent.
                if (settingResponse==null || settingResponse.getMobile_number()==null)
                    return;
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", settingResponse.getMobile_number(), null)));
                break;

            case R.id.viewMail:
                if (settingResponse==null || settingResponse.getEmail()==null)
                    return;
                // SENDTO with a mailto URI limits the choice to email apps, and the chooser,
                // titled with the contact string, lets the user pick one each time.
                startActivity(
                        Intent.createChooser(
                                new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", settingResponse.getEmail(), null)),
                                getContext().getString(R.string.contact)));
            break;

        }
    }
}
