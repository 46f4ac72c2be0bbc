/*
 * Builds a ThemedDialog from settings gathered in a DialogParams object. The Context constructor
 * creates that object on a themed context, callers fill its fields, and create moves them into the
 * dialog's DialogController. Title and icon are moved only when no custom title view is set, while
 * the negative button, list and content view are moved whenever present. The other constructors
 * put a list, an Item or a singleton list in the same params field, but create casts params to
 * DialogParams, so create needs a builder made from a Context.
 */
package app.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import dialog.DialogController;
import dialog.DialogParams;
import dialog.ItemAdapter;
import dialog.ItemClickListener;
import dialog.ThemedDialog;

import input.DialogKeyListener;

import items.Item;

import util.Checks;

import java.util.ArrayList;
import java.util.Collections;

public final class AlertBuilder {
   public final Object params;
   /**
    * Passed to the ThemedDialog constructor in create: the resolved theme for the Context
    * constructor, 0 for the list one, 1 for the no-argument one, and the caller's value for the
    * Item one.
    */
   public final int themeResId;

   public AlertBuilder(Context context) {
      // The theme is resolved from 0 and that result is resolved again for the
      // ContextThemeWrapper, so the params context and the dialog built in create start from the
      // same id.
      int themeId = ThemedDialog.resolveDialogTheme(context, 0);
      this.params = new DialogParams(new ContextThemeWrapper(context, ThemedDialog.resolveDialogTheme(context, themeId)));
      this.themeResId = themeId;
   }

   public AlertBuilder(ArrayList list) {
      this.themeResId = 0;
      this.params = list;
   }

   public AlertBuilder(Item item, int value) {
      Checks.checkNotNull(item);
      this.params = item;
      this.themeResId = value;
   }

   public AlertBuilder() {
      this.themeResId = 1;
      // Collections.singletonList gives an immutable one-element list whose only element is null.
      this.params = Collections.singletonList(null);
   }

   public ThemedDialog create() {
      final DialogParams dialogParams = (DialogParams)this.params;
      ThemedDialog dialog = new ThemedDialog(dialogParams.context, this.themeResId);
      DialogController controller = dialog.controller;
      View customTitle = dialogParams.customTitleView;
      // A custom title view takes precedence, and in that case title and icon are never applied.
      if (customTitle != null) {
         controller.customTitleView = customTitle;
      } else {
         CharSequence title = dialogParams.title;
         if (title != null) {
            controller.title = title;
            TextView titleView = controller.titleView;
            // When the controller has no title view, only the stored title is set and setText is
            // skipped.
            if (titleView != null) {
               titleView.setText(title);
            }
         }

         Drawable icon = dialogParams.icon;
         if (icon != null) {
            controller.icon = icon;
            ImageView iconView = controller.iconView;
            if (iconView != null) {
               // 0 is View.VISIBLE, so the icon view is shown before its drawable is set.
               iconView.setVisibility(0);
               controller.iconView.setImageDrawable(icon);
            }
         }
      }

      CharSequence negativeText = dialogParams.negativeButtonText;
      if (negativeText != null) {
         DialogInterface.OnClickListener negativeListener = dialogParams.negativeButtonListener;
         Message negativeMessage;
         // With no listener the message stays null, leaving the controller with the button text
         // but no message to send on click.
         if (negativeListener != null) {
            // -2 is DialogInterface.BUTTON_NEGATIVE
            negativeMessage = controller.handler.obtainMessage(-2, negativeListener);
         } else {
            negativeMessage = null;
         }

         controller.negativeButtonText = negativeText;
         controller.negativeButtonMessage = negativeMessage;
      }

      if (dialogParams.adapter != null) {
         // The list view is inflated with no parent and is kept on the controller only through the
         // assignment at the end of this block.
         AlertController.RecycleListView listView = (AlertController.RecycleListView)dialogParams.inflater.inflate(controller.listLayout, null);
         int itemLayout;
         if (dialogParams.singleChoice) {
            itemLayout = controller.singleChoiceItemLayout;
         } else {
            itemLayout = controller.listItemLayout;
         }

         Object adapter = dialogParams.adapter;
         if (adapter == null) {
            adapter = new ItemAdapter(dialogParams.context, itemLayout, android.R.id.text1, null);
         }

         controller.adapter = (ListAdapter)adapter;
         controller.checkedItem = dialogParams.checkedItem;
         // The click listener gets both params and controller, and is installed only when params
         // carries an item click listener.
         if (dialogParams.itemClickListener != null) {
            listView.setOnItemClickListener(new ItemClickListener(dialogParams, controller));
         }

         if (dialogParams.singleChoice) {
            // 1 is ListView.CHOICE_MODE_SINGLE, set only for single-choice lists.
            listView.setChoiceMode(1);
         }

         controller.listView = listView;
      }

      View contentView = dialogParams.view;
      if (contentView != null) {
         controller.view = contentView;
         // A custom content view is stored with the spacing flag cleared.
         controller.viewSpacingSpecified = false;
      }

      // Every dialog built here is cancelable, including by an outside touch, and has its cancel
      // and dismiss listeners cleared; the key listener is set only when params has one.
      dialog.setCancelable(true);
      dialog.setCanceledOnTouchOutside(true);
      dialog.setOnCancelListener(null);
      dialog.setOnDismissListener(null);
      DialogKeyListener keyListener = dialogParams.keyListener;
      if (keyListener != null) {
         dialog.setOnKeyListener(keyListener);
      }

      return dialog;
   }
}
