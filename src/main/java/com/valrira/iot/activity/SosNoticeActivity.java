/*
 * Shows a fixed layout with no behaviour of its own beyond the action bar's up arrow, which acts
 * like the back key. initView is empty, so everything displayed comes from the inflated binding.
 */
package com.valrira.iot.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ui.binding.ConstraintPlainBinding;

public final class SosNoticeActivity extends AppCompatActivity {

    private ConstraintPlainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ConstraintPlainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.initView();
    }

    private void initView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
