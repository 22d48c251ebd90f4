/*
 * Declares MyBaseActivity, an AppCompatActivity that adds nothing of its own.
 */
package com.branetia.Utils;

import androidx.appcompat.app.AppCompatActivity;

public class MyBaseActivity extends AppCompatActivity {
}
