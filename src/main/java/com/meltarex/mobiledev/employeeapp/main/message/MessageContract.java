/*
 * Declares the message screen contract: a presenter that loads, syncs and pages messages, and a
 * view that shows the lists, refresh state, a dialog and toasts.
 */
package com.meltarex.mobiledev.employeeapp.main.message;

import com.parse.ParseObject;

import java.util.List;

public interface MessageContract {
    interface MessagePresenter {
        void getLocalMessages();
        void getNewMessage();
        void getNewerMessage();
        void getOldMessage();
        void setAdapter();
        void setReadState();
    }

    interface MessageView
    {
        void cancelRefresh();
        void setAdapterItem(List<ParseObject> messageList);
        void insertAdapterNewItem(List<ParseObject> messageList);
        void insertAdapterOldItem(List<ParseObject> messageList);
        void showEmptyList();

        void showLoadingDialog();
        void hideLoadingDialog();

        void showInfoToast(String message);
    }
}
