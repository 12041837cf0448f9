/*
 * Turns touches on a RecyclerView's rows into item click and long-click callbacks. A
 * GestureDetector classifies the events; onInterceptTouchEvent reports single taps itself, while
 * long presses are reported from the detector's onLongPress callback.
 */
package com.alnelix.yourmeme.database;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
   /**
    * Gets only events that land on a row while a listener is set, because of the short-circuit in
    * onInterceptTouchEvent.
    */
   GestureDetector gestureDetector;
   private OnItemClickListener listener;

   @Override
   public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      //not implemented
   }

   public interface OnItemClickListener {
      void onItemClick(View view, int position);

      void onItemLongClick(View view, int position);
   }

   public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
      this.listener = listener;
      gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                         @Override
                         public void onLongPress(MotionEvent e) {
                            // Finds the row under the press point; a press over empty space, or
                            // with no listener, reports nothing.
                            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                            if (child != null && RecyclerItemClickListener.this.listener != null) {
                               RecyclerItemClickListener.this.listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                            }
                         }

                         // Returning true makes gestureDetector.onTouchEvent return true on the up
                         // event of a single tap, which is what onInterceptTouchEvent waits for.
                         @Override
                         public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                         }
                      }

      );
   }

   @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {

      View childView = view.findChildViewUnder(e.getX(), e.getY());

      if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
         listener.onItemClick(childView, view.getChildAdapterPosition(childView));
         // Returning true takes the tapped event away from the row's own views; returning false
         // lets every other event pass through to them.
         return true;
      }
      return false;
   }

   @Override
   public void onTouchEvent(RecyclerView view, MotionEvent e) {

   }


}
