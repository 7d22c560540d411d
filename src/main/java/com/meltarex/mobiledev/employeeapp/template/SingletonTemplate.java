/*
 * Lazily created single instance that captures a Context from Contextor when it is built. The
 * first getInstance call constructs it, and later calls return the same object.
 */
package com.meltarex.mobiledev.employeeapp.template;

import android.content.Context;

import com.meltarex.mobiledev.employeeapp.manager.Contextor;

public class SingletonTemplate {
    private static SingletonTemplate instance;
    private Context mContext;

    public static SingletonTemplate getInstance() {
        if (instance == null) {
            instance = new SingletonTemplate();
        }
        return instance;
    }

    private SingletonTemplate() {
        mContext = Contextor.getInstance().getContext();

    }
}
