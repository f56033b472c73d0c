/*
 * Shows a fixed privacy-policy text on screen and closes when the back icon is tapped.
 */
package com.media.sea.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.media.sea.R;

public class ActivityPrivacy extends AppCompatActivity {

    /**
     * The whole text is one literal string built for each instance and nothing loads it from
     * resources, so changing the policy means editing this string. Every numbered section ends
     * with a newline and is followed by an empty line, which puts a blank line between sections on
     * screen.
     */
    public String policyText ="Software Services and Privacy Policy\n" +
            "You are welcome to use the software and services, please read the following carefully.\n" +
            "1. Protecting users' personal information is a basic principle, and we will take reasonable measures to protect users' personal information. Except as provided by laws and regulations, we will not disclose or disclose personal information to third parties without the permission of the user. The APP uses professional encryption storage and transmission methods for related information to protect the personal information of users. If you choose to agree to use the APP software, you acknowledge and accept the APP Terms of Service and the content that may be updated at any time.\n" +
            "\n" +
            "2, we will use your following functions: WIFI network, cellular communication network, mobile phone base station data, SD card, SMS control, call rights, Bluetooth management, if you prohibit the APP from using the above related services and functions, you will be responsible for it. Obtain or enjoy the consequences of the APP's corresponding service.\n" +
            "\n" +
            "3. In order to provide better customer service, collect information about device-level events (such as crashes) based on technical necessity, but this information does not allow us to identify you. In order to make the APP location service more accurate, it may collect and process information about your actual location (such as GPS signals sent by mobile devices), WI-FI access points and base station location information. We will implement technical protection measures for the above information to protect this information from unauthorized access by third parties. At the same time, you may choose to refuse such information collected based on the technical necessity and you may not be able to obtain or enjoy the corresponding service of APP. s consequence.\n" +
            "\n" +
            "4. In the process of using our products or services, we may: you need to provide personal information such as name, email address, phone number, contact address, etc. and other similar personal information required to register or apply for services; By using our products and services, you agree to our collection and fair use of such information. You may choose to refuse or waive the use of related products or services.\n" +
            "\n" +
            "5. Due to your own behavior or force majeure, etc., the above-mentioned content that may involve your privacy or what you think is private information has been leaked, leaked, or obtained, used, transferred, etc. by third parties. We bear no responsibility for the adverse consequences.\n" +
            "\n" +
            "6. We have the final right to interpret the above terms.\n";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to contain both tv_content and icon_back, because both are looked up
        // right after it is set and used without a null check.
        setContentView(R.layout.activity_privacy);

        TextView tvContent = findViewById(R.id.tv_content);
        // Set as plain text, so the whole policy sits in this single view and no markup in the
        // string is interpreted.
        tvContent.setText(policyText);

        findViewById(R.id.icon_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen without setting a result, so a caller that waits for one sees
                // it as cancelled.
                finish();
            }
        });

    }
}
