/*
 * Shows a screen with an empty layout and an Up arrow that returns to the previous screen.
 */
package com.valrira.iot.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import ui.binding.ConstraintEmptyBinding;

public final class MessageActivity extends AppCompatActivity {
   private ConstraintEmptyBinding binding;

   /**
    * Called once from onCreate after the content view is set, so code added here can use the
    * binding. It is currently empty, so the screen shows nothing beyond the layout.
    */
   private final void setupViews() {
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.binding = ConstraintEmptyBinding.inflate(this.getLayoutInflater());
      this.setContentView(this.binding.getRoot());
      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setDisplayHomeAsUpEnabled(true);
      }

      this.setupViews();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean handled;
      // The Up arrow acts as Back, and the event is consumed.
      if (item.getItemId() == android.R.id.home) {
         super.onBackPressed();
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }
}
