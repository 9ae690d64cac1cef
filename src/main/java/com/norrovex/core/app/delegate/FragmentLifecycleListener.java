package com.norrovex.core.app.delegate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Mirrors the fragment lifecycle so a delegate can receive each callback. Only onCreate takes a
 * non-null Bundle; onActivityCreated, onViewCreated and onSaveInstanceState accept null. Callers
 * of onCreate must therefore pass a Bundle even on a first start, when no state has been saved.
 * onBackPressed returns true when the back press was handled and false otherwise.
 */
public interface FragmentLifecycleListener {
    /**
     * Called when the fragment is attached.
     *
     * @param context Context
     */
    void onAttach(@NonNull Context context);

    /**
     * Called when the fragment is created.
     *
     * @param savedInstanceState The previously saved instance state.
     */
    void onCreate(@NonNull Bundle savedInstanceState);

    /**
     * called when the activity's onCreate() method has returned.
     *
     * @param savedInstanceState The previously saved instance state.
     */
    void onActivityCreated(@Nullable Bundle savedInstanceState);

    /**
     * Method run immediately after the fragment's view hierarchy is created.
     *
     * @param view               The root {@link View} of the fragment layout.
     * @param savedInstanceState The previously saved instance state.
     */
    void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState);

    /**
     * Method called when the fragment is started.
     */
    void onStart();

    /**
     * Method called when the fragment is resumed.
     */
    void onResume();

    /**
     * Method called when the fragment is paused.
     */
    void onPause();

    /**
     * Method called when the fragment is stopped.
     */
    void onStop();

    /**
     * Method called when the fragment's view hierarchy is destroyed.
     */
    void onDestroyView();

    /**
     * Method called when the fragment is destroyed.
     */
    void onDestroy();

    /**
     * Method called when the fragment is detached.
     */
    void onDetach();

    /**
     * Method run to save the activity's state.
     *
     * @param outState The {@link Bundle} to save the instance state.
     */
    void onSaveInstanceState(@Nullable Bundle outState);

    /**
     * Method to handle the back button onClick event.
     *
     * @return Boolean indicating whether the back button was handled by this method.
     */
    boolean onBackPressed();
}
