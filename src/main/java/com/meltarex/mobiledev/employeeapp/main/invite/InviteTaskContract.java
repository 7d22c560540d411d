/*
 * Declares the presenter and view contract for the invite screen, where a user submits an
 * applicant with a photo, date and position and language choices. The presenter side takes user
 * actions, such as picking a date, camera permission and capture, and sending the form. The view
 * side receives the results: field errors, toasts, a progress dialog and calls that clear each
 * field.
 */
package com.meltarex.mobiledev.employeeapp.main.invite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import fr.ganfra.materialspinner.MaterialSpinner;

public interface InviteTaskContract {

    interface InvitePresenter {
        void displayDateDialog();
        void getUserDetail();
        void requestPermission();
        void callCamera();
        void cameraResult(int requestCode, int resultCode, Intent data, Activity activity);
        void clearEasyCameraConfig();
        void configEasyCamera();
        void resetDate();
        /**
         * Receives the two spinner widgets themselves rather than their selected values, along
         * with the raw field strings and the interview and referral flags.
         */
        void sendInformation(String name, String email, final String phoneNumber, MaterialSpinner positionSpinner, MaterialSpinner languageSpinner,
                                    Boolean isInterview, String reffered, final String interest, Boolean isReffers);

    }

    /**
     * Field errors come in display calls, and position and language also have hide calls. The
     * clear calls reset the form one field at a time.
     */
    interface InviteView {

        void setRefferName(String name);
        void checkedSwitch();
        void uncheckedSwitch();
        void displayPositionError();
        void hidePositionError();
        void displayLanguageError();
        void hideLanguageError();
        void displayNameError();
        void displayInterestError();
        void displayEmailError();
        void displayNumberError();
        void displayRefferError();
        void updateImageView(Bitmap bitmap);
        void saveImageToGallery(Bitmap bitmap);
        void setDateView(String day, String month, String year);
        void clearDateSelected();

        void displayErrorToast(String message);
        void displaySuccessToast(String message);
        void displayWarningToast(String message);

        void showProgressDialog();
        void hideProgressDialog();


        void clearPhoneNumber();
        void clearEmail();
        void clearName();
        void clearPositionSpinner();
        void clearPositionLanguage();
        void clearProfilePhoto();


    }
}
