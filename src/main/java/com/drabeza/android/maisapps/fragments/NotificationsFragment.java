/*
 * Shows the notifications of the last 30 days in a cursor-backed list. A tap opens a
 * notification's content, and a long press starts an action mode for selecting and deleting rows.
 * onCreateView builds the views, then the DAO, observer and cursor, then the adapter, then the
 * model listener, in that order because each step uses what the one before created. While the
 * fragment is resumed, the observer watches NotificationEntity; each save or delete re-queries the
 * cursor on the UI thread. actionMode doubles as the edit-mode flag: while it is non-null, taps
 * toggle selection instead of opening content.
 */
package com.drabeza.android.maisapps.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.drabeza.android.maisapps.activity.AppDetailsActivity;
import com.drabeza.android.maisapps.activity.VideoActivity;
import com.drabeza.android.maisapps.adapters.NotificationsCursorAdapter;
import com.drabeza.android.maisapps.data.dao.NotificationDAO;
import com.drabeza.android.maisapps.data.dao.ShowcaseDAO;
import com.drabeza.android.maisapps.data.entity.MapConverter;
import com.drabeza.android.maisapps.data.entity.NotificationEntity;
import com.drabeza.android.maisapps.data.model.App;
import com.drabeza.android.maisapps.data.model.Collection;
import com.drabeza.android.maisapps.data.model.NotificationItem;
import com.drabeza.android.maisapps.data.model.Url;
import com.drabeza.android.maisapps.helper.UrlHelper;
import com.drabeza.android.maisapps.listeners.ShowcaseItemClickListener;
import com.drabeza.android.maisapps.tracking.base.AnalyticsWrapper;
import com.drabeza.android.maisappscore.R;
import com.raizlabs.android.dbflow.runtime.FlowContentObserver;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment implements ActionMode.Callback,
    AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

  private static final String EMPTY_AD_URL = "";

  private ListView listView;
  /**
   * Non-null only while the delete action mode runs; onItemClick and onItemLongClick test it to
   * pick their behaviour.
   */
  private ActionMode actionMode;

  private NotificationDAO mNotificationDAO;
  /**
   * Replaced by updateAdapter on each reported change, with the 30-day window recomputed each
   * time.
   */
  private Cursor mNotificationCursor;
  private NotificationsCursorAdapter mNotificationsCursorAdapter;
  /**
   * Created in configureContent, registered in onResume and unregistered in onPause, so change
   * callbacks arrive only while the fragment is resumed.
   */
  private FlowContentObserver mObserver;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.notifications_activity, container, false);
    initViews(view);
    configureContent();
    configureAdapter();
    configureListener();
    AnalyticsWrapper.track("Notifications Act");
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (this.mObserver != null) {
      mObserver.registerForContentChanges(getActivity(), NotificationEntity.class);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    mObserver.unregisterForContentChanges(getActivity());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaches the cursor from the adapter once the list view is gone.
    mNotificationsCursorAdapter.changeCursor(null);
  }

  //
  // ActionMode callbacks
  //

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    // Returning true lets the action mode start, showing the delete menu.
    mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
    return true;
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    // Returning false tells the framework the menu was not changed.
    return false;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    if (item.getItemId() == R.id.action_delete) {
      // Positions come from the list's choice state, set up in multiple-choice mode by the long
      // press.
      SparseBooleanArray checked = listView.getCheckedItemPositions();
      for (int i = checked.size() - 1; i >= 0; i--) {
        // Entries whose value is false were unchecked after being checked and are skipped; each
        // checked row is read through the current cursor and deleted as an entity.
        if (checked.valueAt(i)) {
          Cursor cursor = (Cursor) listView.getItemAtPosition(checked.keyAt(i));
          NotificationEntity entity = new NotificationItem(cursor).toEntity();
          // Link notifications can be referenced by other notifications (onItemClick groups them
          // with getNotificationByReference), so the rows that reference this one are deleted by
          // its id too.
          if (entity.type == NotificationItem.TYPE_LINK) {
            mNotificationDAO.deleteNotificationByReference(entity.id);
          }
          mNotificationDAO.delete(entity,false);
        }
      }
      // Finishing the mode calls onDestroyActionMode, which clears the selection and leaves edit
      // mode.
      mode.finish();
      return true;
    }
    return false;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    // Clearing actionMode sends later taps back to opening content; the cleared choices, the
    // adapter refresh and CHOICE_MODE_NONE remove the checked look from the rows.
    actionMode = null;
    listView.clearChoices();
    ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
  }

  //
  // OnItemClickListener callbacks
  //

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    if (actionMode == null) {
      // click normal
      NotificationItem notificationItem = new NotificationItem((Cursor) mNotificationsCursorAdapter
          .getItem(i));
      MapConverter converter = new MapConverter();
      // A JSONException anywhere in the parsing or the switch skips starting an activity and also
      // skips marking the item as read, because the catch wraps both.
      String metadata = converter.getDBValue(notificationItem.metadata);
		// Stays null for the link branch, which opens content through ShowcaseItemClickListener
		// itself, and for the app branch if building the intent throws.
		Intent intent = null;
      try {
        JSONObject metadataJson = new JSONObject(metadata);
        // Type 1 opens a tracked URL, type 2 plays a video URL, type 3 opens app details, type 4
        // is handled by subtype, and any other type uses the stored action as an intent action.
        switch (notificationItem.type) {
          case NotificationItem.TYPE_URL:
            String urlTracking = metadataJson.optString("url");

          	// UrlHelper returns the intent for the tracked URL, and the shared code after the
          	// switch starts it.
          	intent = new UrlHelper(urlTracking, null, getActivity().getApplicationContext(), null, false, null, null, new HashMap<>()).openUrl(false);
            break;
          case NotificationItem.TYPE_VIDEO:
            String youtubeUrl = metadataJson.optString("url");
            intent = new Intent(getActivity(), VideoActivity.class);
            intent.putExtra("url", youtubeUrl);
            break;
          case NotificationItem.TYPE_APP:
            // app
            try {
              String packageName = metadataJson.optString("packageName");
              ShowcaseDAO showcaseDAO = new ShowcaseDAO();
              App app = showcaseDAO.fetchAppByPackage(packageName);
              if (app == null) {
                app = new App();
                app.packageName = packageName;
                app.name = packageName;
              }
              intent = new Intent(getActivity(), AppDetailsActivity.class);
              
              intent.putExtra("EXTRA_ORIGIN_PUSH", true);
              intent.putExtra("_pid", notificationItem.pushId);
              intent.putExtra("EXTRA_APP", app);
            } catch (Exception e) {

            }

            break;
          
          case NotificationItem.TYPE_LINK:{
        	  // optInt gives 0 when "type" is missing; any subtype other than 1 or 3 opens
        	  // nothing, but the item is still marked as read.
        	  int subType = metadataJson.optInt("type");
        	  
	          switch (subType) {
	            case 1:
	              metadataJson = new JSONObject(notificationItem.metadata);
	              urlTracking = metadataJson.optString("EXTRA_URLHELPER_URL");
	              String extraUrlMetadata = metadataJson.optString("EXTRA_URLHELPER_METADATA");
	              Map<String, String> extraUrlMetadataMap = converter.getModelValue(extraUrlMetadata);
	              String extraUrlName = metadataJson.optString("EXTRA_URLHELPER_NAME");
	              // The URL, its metadata map and its name come from the EXTRA_URLHELPER_* keys,
	              // and the notification's image is reused for the Url item.
	              Url urlTrackingModel = new Url(urlTracking, extraUrlMetadataMap, extraUrlName, notificationItem.imgUrl, 0, true, EMPTY_AD_URL);

	              ShowcaseItemClickListener listener = new ShowcaseItemClickListener(getActivity(),urlTrackingModel,"push", null);
	              listener.onClickShowcaseItem();
	              break;
	            case 3:
	              // Notifications that reference this one form a collection; when there are none,
	              // the notification's own metadata describes a single app. For example, a parent
	              // with three referencing rows opens a Collection of three apps titled by
	              // "extra_title".
	              List<NotificationItem> notifications = mNotificationDAO.getNotificationByReference(notificationItem.id);
	        	  if(notifications.size() == 0){
	        		  // Somente uma
	        		  JSONObject json = new JSONObject(notificationItem.metadata);
		              App app = new App(json);

		              ShowcaseItemClickListener listener2 = new ShowcaseItemClickListener(getActivity(),app,"push", null);
		              listener2.onClickShowcaseItem();
		              
	        	  }
	              else {
	            	  List<App> apps = new ArrayList<App>();
	            	  
	            	  for(NotificationItem item: notifications){
	            		  JSONObject json = new JSONObject(item.metadata);
	            		  App app = new App(json);
	            		  apps.add(app);
	            	  }
	            	  
	            	  metadataJson = new JSONObject(notificationItem.metadata);
	            	  Collection collection = new Collection(apps, null, metadataJson.optString("extra_title"), notificationItem.imgUrl, 0, true);
	            	  
	            	  ShowcaseItemClickListener listener2 = new ShowcaseItemClickListener(getActivity(),collection,"push", null);
		              listener2.onClickShowcaseItem();
	              }
	              break;
			  }
        	  
            // Without this break, control would fall into default and also build an action intent.
            break;
          }
      	  
          default: {
            // For unknown types the stored "action" is taken as the intent action.
            intent = new Intent(metadataJson.optString("action"));
            // The target activity receives splash_time 0.
            intent.putExtra("splash_time",0);
          }
        }

		  if (intent != null) {
			try {
			  // An intent whose action no activity handles throws ActivityNotFoundException, which
			  // is logged so the item is still marked as read below.
			  startActivity(intent);
			} catch (ActivityNotFoundException e) {
			  e.printStackTrace();
			}
		  }
        // Runs for every type once parsing succeeded, even when no activity was started.
        notificationItem.isNew = false;
        mNotificationDAO.saveOrUpdate(notificationItem.toEntity(),false);

        //tracking
        AnalyticsWrapper.track("Notification Clicked - Notifications Act");


      } catch (JSONException e) {
        e.printStackTrace();
      }
      
    } else {
      // edit mode, show actionbar with count / delete
      int checkedCount = updateSelectedItems(listView, i);

      // Unchecking the last selected row ends the action mode.
      if (checkedCount == 0) {
        actionMode.finish();
      }

    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
    // True only when no action mode is running; the long press is consumed only then, and during
    // selection it is left unconsumed.
    boolean editMode = actionMode == null;
    if (editMode) {
      // The pressed row is checked straight away, so it counts as the first selection in the
      // title.
      actionMode = getActivity().startActionMode(this);
      listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
      listView.setItemChecked(i, true);
      updateSelectedItems(listView, i);
    }

    return editMode;
  }

  /**
   * Counts the true entries among the checked positions and shows that number as the action mode
   * title. For example, rows 0 and 2 checked and row 5 unchecked gives 2. Returns the count so
   * onItemClick can end the mode at zero.
   */
  private int updateSelectedItems(ListView listView, int i) {
    SparseBooleanArray checked = listView.getCheckedItemPositions();

    boolean firstChecked = listView.isItemChecked(i);
    listView.setItemChecked(i, firstChecked);
    int checkedCount = 0;
    for (int j = 0; j < checked.size(); j++) {
      if (checked.valueAt(j)) {
        checkedCount++;
      }
    }
    actionMode.setTitle(checkedCount + " " + getString(R.string.notification_selected_items));

    return checkedCount;
  }

  private void initViews(View view) {
    listView = (ListView) view.findViewById(R.id.list_view);
    listView.setEmptyView(view.findViewById(R.id.empty_view));

    // item click opens the notification's content
    listView.setOnItemClickListener(this);
    // long click on row start action mode (and delete items)
    listView.setOnItemLongClickListener(this);
  }

  //
  // Setup methods
  //

  private void configureContent() {
    mNotificationDAO = new NotificationDAO();
    mObserver = new FlowContentObserver("com.drabeza.android.movileapps");
    // The window runs from 30 days (30 × 86,400,000 ms) before now up to now, matched against
    // install date by the DAO query.
    mNotificationCursor =
        mNotificationDAO.getNotificationCursorByInstallDateRange(
            new Date(new Date().getTime() - TimeUnit.DAYS.toMillis(30)), new Date());
  }

  private void configureAdapter() {
    mNotificationsCursorAdapter =
        new NotificationsCursorAdapter(getActivity(), mNotificationCursor);
    listView.setAdapter(mNotificationsCursorAdapter);
  }

  private void updateAdapter() {
    // Both the re-query and the cursor swap run on the UI thread, where the adapter is used.
    getActivity().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        mNotificationCursor =
                mNotificationDAO.getNotificationCursorByInstallDateRange(
                        new Date(new Date().getTime() - TimeUnit.DAYS.toMillis(30)), new Date());
        mNotificationsCursorAdapter.changeCursor(mNotificationCursor);
      }
    });
  }

  private void configureListener() {
    mObserver.addModelChangeListener(new FlowContentObserver.OnModelStateChangedListener() {
      @Override
      public void onModelStateChanged(Class<?> aClass, BaseModel.Action action,
          SQLOperator[] sqlOperators) {
        // Only saves and deletes refresh the list; any other model action is ignored.
        if (action == BaseModel.Action.SAVE || action == BaseModel.Action.DELETE) {
          updateAdapter();
        }
      }
    });
  }

}
