/*
 * Builds the home-screen widget's view so that tapping its button opens SaleAddActivity. On each
 * update it gives every requested widget id the same RemoteViews layout and click PendingIntent,
 * then pushes it through AppWidgetManager. The other lifecycle callbacks only pass through to
 * AppWidgetProvider.
 */
package com.obbedor.wise.seller.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.obbedor.wise.seller.R;
import com.obbedor.wise.seller.activity.goods.sale.SaleAddActivity;

public class JoyinwiseAppWidgetProvider extends AppWidgetProvider {

    @Override  
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,  
            int[] appWidgetIds) {  
      
        final int N = appWidgetIds.length;  
        // Widgets not in appWidgetIds are left untouched; an empty array updates nothing.
        for (int i=0; i<N; i++) {  
            int appWidgetId = appWidgetIds[i];  
            //处理点击Widget事件,打开SaleAddActivity  
            Intent clickIntent = new Intent(context,SaleAddActivity.class);  
            // Request code 0 with an identical intent means the system matches one shared
            // PendingIntent for all widget ids, so each button opens the same screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, clickIntent, 0);  
            // 构建Widget所需的View,注意这里要用的是getPackageName()  
            RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.joyinwise_appwidget);  
            // The click is bound to the view with id btn inside joyinwise_appwidget; the rest of
            // the layout has no click action.
            views.setOnClickPendingIntent(R.id.btn, pendingIntent);  
            //告诉AppWidgetManager更新Widget  
            appWidgetManager.updateAppWidget(appWidgetId, views);  
        }  
        // The superclass call runs only after every widget has been pushed its views.
        super.onUpdate(context, appWidgetManager, appWidgetIds);  
    }  
  
    @Override  
    public void onDeleted(Context context, int[] appWidgetIds) {  
          
        super.onDeleted(context, appWidgetIds);  
    }  
  
  
    @Override  
    public void onDisabled(Context context) {  
          
        super.onDisabled(context);  
    }  
  
  
    @Override  
    public void onEnabled(Context context) {  
      
        super.onEnabled(context);  
    }  
  
  
    @Override  
    public void onReceive(Context context, Intent intent) {  
      
        super.onReceive(context, intent);  
    }  
    
}
