/*
 * Loads, syncs and pages a company's Message records from Parse and hands them to a message view.
 * getLocalMessages reads the local datastore first; if it finds anything it shows it and calls
 * getNewerMessage to merge server changes, otherwise getNewMessage fetches the first page of ten
 * from the server. getOldMessage later pages backwards by createdAt. The query methods share
 * messagesList and the createdAt and updatedAt cursor fields, and save the sync point in
 * SharedPreferences so it survives restarts. Results arrive in Parse background callbacks, which
 * update that state before calling the view.
 */
package com.meltarex.mobiledev.employeeapp.main.message.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.meltarex.mobiledev.employeeapp.R;
import com.meltarex.mobiledev.employeeapp.main.message.MessageContract;
import com.parse.FindCallback;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class MessagePresenter implements MessageContract.MessagePresenter {
    private static final String LAST_REFRESH_TIMESTAMP = "LAST_REFRESH_TIMESTAMP";
    private static final String EMPLOYEE_APP_PREFERENCE = "EMPLOYEE_APP_PREFERENCE";
    private static final String GOT_OLDEST_MESSAGE = "GOT_OLDEST_MESSAGE";

    private MessageContract.MessageView mView;
    private Context mContext;
    private Fragment mFragment;
    private List<ParseObject> messagesList;
    /**
     * earliestMessageCreatedAt and oldestMessageCreatedAt mark the newest and oldest messages
     * loaded. earliestUpdatedAt is the time up to which server updates have been fetched. nowDate
     * is the reference time for the isNew age check.
     */
    private Date earliestMessageCreatedAt, nowDate, oldestMessageCreatedAt, earliestUpdatedAt;
    private ParseObject company;


    public MessagePresenter(MessageContract.MessageView mView, Context context, Fragment fragment) {
        this.mView = mView;
        this.mContext = context;
        this.mFragment = fragment;

        //Store current time as nowDate
        Calendar c = Calendar.getInstance();
        // Formatting and parsing the current time through this pattern drops its milliseconds,
        // leaving nowDate at whole-second precision.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        String todayDate = dateformat.format(c.getTime());
        try {
            nowDate = dateformat.parse(todayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Handle last refresh timestamp
        SharedPreferences pref = mContext.getSharedPreferences(EMPLOYEE_APP_PREFERENCE, Context.MODE_PRIVATE);
        // With no saved timestamp the default is now, so a first getNewerMessage asks only for
        // messages updated after this presenter was created.
        long lastRefreshTime = pref.getLong(LAST_REFRESH_TIMESTAMP, new Date().getTime());
        earliestUpdatedAt = new Date(lastRefreshTime);

        //Pre-define company
        company = ParseObject.createWithoutData("Company", mContext.getResources().getString(R.string.parse_company_id));

    }

    @Override
    public void getLocalMessages() {
        mView.showLoadingDialog();

        ParseQuery<ParseObject> localQuery = ParseQuery.getQuery("Message");
        localQuery.fromLocalDatastore();
        localQuery.whereEqualTo("isActive", true);
        localQuery.whereEqualTo("company", company);
        // Newest first, so index 0 holds the newest createdAt and the last index the oldest, which
        // the callback below relies on.
        localQuery.orderByDescending(mContext.getString(R.string.create_at));

        localQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> resultsList, com.parse.ParseException e) {

                if (e == null) {
                    if (resultsList.size() > 0) {
                        //Update createdAt equal to latest message createdAt on local data store
                        ParseObject firstObject = resultsList.get(0);
                        earliestMessageCreatedAt = firstObject.getCreatedAt();

                        //Update oldestMessageCreatedAt
                        ParseObject lastObject = resultsList.get(resultsList.size() - 1);
                        oldestMessageCreatedAt = lastObject.getCreatedAt();

                        //put to adapter

                        if (messagesList == null) {
                            messagesList = resultsList;
                            setAdapter();
                        }

                        //Server sync
                        getNewerMessage();
                    } else {
                        // Nothing is stored locally, so the first page comes from the server
                        // instead of being merged.
                        getNewMessage();
                    }

                } else {
                    Log.e("Parse", e.toString());
                }
            }
        });
    }

    @Override
    public void getNewMessage() {
        //New date to tell later queries that's what we synced up until
        final Date newRequestDate = new Date();

        ParseQuery<ParseObject> queryMessage = ParseQuery.getQuery("Message");

        queryMessage.orderByDescending(mContext.getString(R.string.create_at));
        // Fetches only the ten newest messages; older ones come later through getOldMessage, which
        // starts from oldestMessageCreatedAt.
        queryMessage.setLimit(10);
        queryMessage.whereEqualTo("company", company);
        queryMessage.whereEqualTo("isTestMessage", false);
        queryMessage.whereEqualTo("isActive", true);
        queryMessage.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> resultList, com.parse.ParseException e) {
                if (e == null) {
                    if (resultList.size() > 0) {

                        for (ParseObject object : resultList) {
                            // getDifferenceDays truncates to whole days, so a message created 2
                            // days and 23 hours before nowDate gives 2 and is marked new, while
                            // one created 3 days before gives 3 and is not.
                            int days = (int) getDifferenceDays(object.getCreatedAt(), nowDate);
                            if (days < 3) {
                                object.put("isNew", true);
                            } else {
                                object.put("isNew", false);
                            }

                        }

                        //pin in background
                        ParseObject.pinAllInBackground(resultList, new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {

                            }
                        });

                        //get first object' date
                        ParseObject firstObject = resultList.get(0);
                        earliestMessageCreatedAt = firstObject.getCreatedAt();

                        ParseObject lastObject = resultList.get(resultList.size() - 1);
                        oldestMessageCreatedAt = lastObject.getCreatedAt();


                        //Store as the starting point for next server sync iteration
                        earliestUpdatedAt = newRequestDate;
                        SharedPreferences pref = mContext.getSharedPreferences(EMPLOYEE_APP_PREFERENCE, Context.MODE_PRIVATE);
                        pref.edit().putLong(LAST_REFRESH_TIMESTAMP, earliestUpdatedAt.getTime()).apply();

                        //put to adapter
                        messagesList = resultList;
                        setAdapter();

                        mView.cancelRefresh();


                    } else {
                        mView.cancelRefresh();

                        // An empty server result puts both cursors at the current time, so a later
                        // getOldMessage looks for anything created before now.
                        earliestMessageCreatedAt = new Date();
                        oldestMessageCreatedAt = new Date();

                    }
                } else {

                    Toasty.warning(mContext, "Can't connect to server", Toast.LENGTH_SHORT).show();
                    mView.cancelRefresh();
                }
            }
        });
    }

    /**
     * Fetches every message of the company updated since earliestUpdatedAt, active or not, and
     * merges it into messagesList. messagesList must already be set by getLocalMessages or
     * getNewMessage, because the loops below read it.
     */
    @Override
    public void getNewerMessage() {
        //New date to tell later queries that's what we synced up until
        final Date newRequestDate = new Date();

        ParseQuery<ParseObject> queryParentMessage = ParseQuery.getQuery("Message");

        queryParentMessage.whereGreaterThan(mContext.getString(R.string.updated_at), earliestUpdatedAt);
        queryParentMessage.whereEqualTo("company", company);
        Log.d("TTT", "New request timestamp  " + newRequestDate);
        Log.d("TTT", "Where greater than " + earliestUpdatedAt);

        queryParentMessage.whereEqualTo("isTestMessage", false);
        Log.d("TTT", "This is test build (debug)");

        queryParentMessage.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, com.parse.ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        //get first object' date
                        ParseObject firstObject = objects.get(0);
                        earliestMessageCreatedAt = firstObject.getCreatedAt();

                        //Store as the point we synced up to
                        earliestUpdatedAt = newRequestDate;

                        SharedPreferences pref = mContext.getSharedPreferences(EMPLOYEE_APP_PREFERENCE, Context.MODE_PRIVATE);
                        pref.edit().putLong(LAST_REFRESH_TIMESTAMP, earliestUpdatedAt.getTime()).apply();

                        Log.d("TTT", "Updated earliest updated at " + earliestUpdatedAt);


                        List<ParseObject> toUpdateList = new ArrayList<>();
                        List<ParseObject> insertList = new ArrayList<>();
                        List<ParseObject> orderList = new ArrayList<>();

                        for (ParseObject object : objects) {
                            Boolean isUpdating = false;
                            for (ParseObject eObj : messagesList) {
                                if (object.getObjectId().equals(eObj.getObjectId())) {
                                    toUpdateList.add(object);
                                    isUpdating = true;
                                    break;
                                }
                            }

                            // Unknown messages are inserted only when active and are flagged as
                            // new; an unknown inactive message is skipped.
                            if (!isUpdating && object.getBoolean("isActive")) {
                                insertList.add(object);

                                object.put("isNew", true);
                            }
                        }

                        //Save the updated list to database
                        ParseObject.pinAllInBackground(objects, new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {
                            }
                        });


                        // Rebuilds the list in its current order: an item with a server update is
                        // replaced by the server copy, or dropped if that copy is now inactive,
                        // and any other item is kept. For example, [A, B, C] with B updated and
                        // inactive becomes [A, C].
                        for (int i = 0; i < messagesList.size(); i++) {
                            ParseObject eObj = messagesList.get(i);
                            Boolean isFoundUpdateObject = false;
                            for (ParseObject uObj : toUpdateList) {
                                if (eObj.getObjectId().equals(uObj.getObjectId())) {
                                    //replace
                                    Boolean isActive = uObj.getBoolean("isActive");
                                    if (isActive) {
                                        orderList.add(uObj);
                                    }
                                    isFoundUpdateObject = true;
                                    break;
                                }
                            }
                            if (!isFoundUpdateObject) {
                                orderList.add(eObj);
                            }
                        }

                        // Each insert goes to the front, which reverses their order, but the sort
                        // below fixes the final order anyway.
                        for (int i = 0; i < insertList.size(); i++) {
                            ParseObject obj = insertList.get(i);
                            orderList.add(0, obj);
                        }

                        //Apply stored read flags
                        setReadState();

                        messagesList.clear();
                        messagesList.addAll(orderList);

                        // The parameters are named in swapped order, so comparing t1 to t2 sorts
                        // newest first: createdAt values of day 1 and day 3 end up as day 3, day
                        // 1.
                        Collections.sort(messagesList, new Comparator<ParseObject>() {

                            @Override
                            public int compare(ParseObject t2, ParseObject t1) {
                                return t1.getCreatedAt().compareTo(t2.getCreatedAt());
                            }
                        });

                        mView.setAdapterItem(messagesList);
                        mView.cancelRefresh();

                    } else {
                        mView.cancelRefresh();
                    }
                } else {
                    mView.cancelRefresh();
                }
            }
        });

    }


    /**
     * An empty list shows nothing and leaves the refresh indicator as it is; showEmptyList is not
     * called here.
     */
    @Override
    public void setAdapter() {
        if (messagesList.size() > 0) {
            mView.cancelRefresh();
            mView.setAdapterItem(messagesList);
        }
    }

    /**
     * Loads the next ten active messages older than oldestMessageCreatedAt and appends them to the
     * view. It returns at once when GOT_OLDEST_MESSAGE is set in EMPLOYEE_APP_PREFERENCE.
     */
    @Override
    public void getOldMessage() {
        SharedPreferences pref = mContext.getSharedPreferences(EMPLOYEE_APP_PREFERENCE, Context.MODE_PRIVATE);
        boolean gotOldestMessage = pref.getBoolean(GOT_OLDEST_MESSAGE, false);

        if (gotOldestMessage) return;

        ParseQuery<ParseObject> queryMessage = ParseQuery.getQuery(mContext.getString(R.string.message));
        queryMessage.whereEqualTo("company", company);
        queryMessage.orderByDescending(mContext.getString(R.string.create_at));
        // The strict less-than comparison keeps the current oldest message from being fetched
        // again on the next page.
        queryMessage.whereLessThan(mContext.getString(R.string.create_at), oldestMessageCreatedAt);
        queryMessage.whereEqualTo("isTestMessage", false);
        queryMessage.whereEqualTo("isActive", true);
        queryMessage.setLimit(10);

        queryMessage.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, com.parse.ParseException e) {
                if (e == null && objects != null) {
                    if (objects.size() > 0) {
                        for (ParseObject obj : objects) {
                            //Set isNew = false
                            obj.put("isNew", false);
                        }

                        //pin
                        ParseObject.pinAllInBackground(objects, new SaveCallback() {
                            @Override
                            public void done(com.parse.ParseException e) {

                                if (e != null) {
                                    mView.showInfoToast(e.getMessage());
                                }

                            }
                        });

                        // Moves the paging cursor to this page's oldest message, which is the last
                        // one because results are ordered newest first.
                        ParseObject lastObject = objects.get(objects.size() - 1);
                        oldestMessageCreatedAt = lastObject.getCreatedAt();


                        mView.insertAdapterOldItem(objects);

                    } else {
                        // An empty page records GOT_OLDEST_MESSAGE in the preference file named by
                        // the string resource.
                        SharedPreferences pref = mContext.getSharedPreferences(mContext.getResources().getString(R.string.EMPLOYEE_APP_PREFERENCE), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();

                        editor.putBoolean(GOT_OLDEST_MESSAGE, true);
                        editor.apply();
                    }
                }
            }
        });
    }

    /**
     * Get a diff between two dates
     *
     * @param date1 the oldest date
     * @param date2 the newest date
     * @return the difference value, in days
     */
    public static long getDifferenceDays(Date date1, Date date2) {
        // TimeUnit.convert truncates toward zero, so 71 hours gives 2 days; the result is negative
        // when date1 is after date2.
        long diff = date2.getTime() - date1.getTime();
        return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
    }


    /**
     * Takes the message ids saved under TO_UPDATE_NEW_FLAG and, for each id that matches a loaded
     * message, clears its isNew flag and saves it locally. Ids with no match are written back for
     * a later call. Nothing is done when no set is stored or no list is loaded.
     */
    @Override
    public void setReadState() {
        String toUpdateNewFlagKey = mContext.getResources().getString(R.string.TO_UPDATE_NEW_FLAG);
        SharedPreferences pref = mContext.getSharedPreferences(mContext.getResources().getString(R.string.EMPLOYEE_APP_PREFERENCE), Context.MODE_PRIVATE);
        Set<String> toUpdateNewFlagSet = pref.getStringSet(mContext.getResources().getString(R.string.TO_UPDATE_NEW_FLAG), null);

        List<String> remainingNewFlagList = new ArrayList<>();

        if (toUpdateNewFlagSet == null || messagesList == null) return;


        List<String> toUpdateNewFlagList = new ArrayList<>(toUpdateNewFlagSet);

        for (String objectId : toUpdateNewFlagList) {
            Boolean isFound = false;
            for (ParseObject eObj : messagesList) {
                // A null id counts as found, so it is left out of the set saved back.
                if (objectId == null) {
                    isFound = true;
                    break;
                } else if (objectId.equals(eObj.getObjectId())) {
                    eObj.put("isNew", false);
                    eObj.pinInBackground();
                    isFound = true;
                    break;
                }
            }

            if (!isFound) {
                //Add to the remaining list
                remainingNewFlagList.add(objectId);
            }
        }


        //Store the remaining list to preferences
        Set<String> updatedSet = new HashSet<>(remainingNewFlagList);
        // The set saved here replaces the whole stored set, so ids that matched are removed from
        // it.
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(mContext.getResources().getString(R.string.TO_UPDATE_NEW_FLAG), updatedSet);
        editor.apply();


        // Pushes the list with its updated flags to the view.
        setAdapter();
    }
}
