/*
 * Opens the Tabs activity as soon as it is created, without setting a layout of its own; NEW_TASK
 * with CLEAR_TASK makes Tabs start in a cleared task.
 */
package com.velvolin.barcodereader;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, Tabs.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); /** clear all activities and move new activity to top */
        startActivity(intent);
    }

}
