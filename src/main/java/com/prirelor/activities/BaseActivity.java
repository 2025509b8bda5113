package com.prirelor.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the status saver's detail screens.
 */
public class BaseActivity extends AppCompatActivity {
}
