/*
 * Shows a screen inflated from ConstraintRootAltBinding, with an up arrow that acts as back. The
 * binding is assigned before setContentView and setupViews, so both can read it.
 */
package com.valrira.iot.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ui.binding.ConstraintRootAltBinding;

/**
 * 报警设置
 *
 */
public final class AlarmSettingActivity extends AppCompatActivity {
   private ConstraintRootAltBinding binding;

   private final void setupViews() {
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ConstraintRootAltBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      this.setupViews();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like back;
      // any other item falls through to the superclass.
      if (item.getItemId() == android.R.id.home) {
         super.onBackPressed();
         return true;
      } else {
         return super.onOptionsItemSelected(item);
      }
   }
}
