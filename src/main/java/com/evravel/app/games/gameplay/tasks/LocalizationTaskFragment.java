/*
 * Location task screen. It asks for GPS updates when its view is created and removes them when the
 * view is destroyed. Each fix is measured against the task's point with Location.distanceBetween.
 * While outside the radius it shows the distance. The first fix within the radius stops the
 * updates, shows the arrival text and calls the host's userReachDestination.
 */
package com.evravel.app.games.gameplay.tasks;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravel.app.R;
import com.evravel.app.games.pojos.GameTask;

import utils.RichLogger;

/**
 * Shows the distance to the task's point from the GPS location updates, and reports the
 * destination reached within the task's radius. The host activity must implement
 * OnFragmentInteractionListener.
 */
public class LocalizationTaskFragment extends Fragment implements LocationListener {

    private static final String TASK_KEY = "task";
    private OnFragmentInteractionListener mListener;
    private GameTask task;
    private TextView info;
    private LocationManager locationManager;
    private RichLogger log = RichLogger.get(LocalizationTaskFragment.class.getSimpleName());

    public static LocalizationTaskFragment newInstance(GameTask task) {
        LocalizationTaskFragment fragment = new LocalizationTaskFragment();
        Bundle args = new Bundle();
        // GameTask is Serializable, which is what lets the whole task go into the arguments.
        args.putSerializable(TASK_KEY, task);
        fragment.setArguments(args);
        return fragment;
    }

    public LocalizationTaskFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so the task kept in the field survives activity recreation; the arguments
        // keep it after the process was killed.
        setRetainInstance(true);
        task = (GameTask) getArguments().getSerializable(TASK_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View layout = inflater.inflate(R.layout.fragment_localization_task, container, false);
        info = layout.findViewById(R.id.localization);

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Zero minimum time and distance ask for every fix. Updates are registered from the
            // main thread, so onLocationChanged runs there too and may touch the views.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } else {
            // With GPS off, no updates are requested, so this text stays until the view is
            // rebuilt.
            info.setText(R.string.Localization_service_is_not_available);
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates are tied to the view rather than the retained fragment, so after recreation the
        // next onCreateView registers one fresh listener.
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                task.getLatitude(), task.getLongitude(), distance);
        log.i("distance from target of task id %d is %f", task.getId(), distance[0]);

        // The comparison is inclusive. With a radius of 50, a distance of exactly 50.0 counts as
        // reached, while 50.1 only shows the distance.
        if (distance[0] <= task.getRadius()) {
            // Updates are removed before notifying the host, so a later fix can't report the
            // arrival a second time.
            locationManager.removeUpdates(this);
            info.setText(R.string.You_reach_destination);
            if (mListener != null) {
                mListener.userReachDestination();
            }
        } else {
            // distance[0] is in meters and is passed as the float argument of the
            // Distance_from_target format.
            info.setText(getString(R.string.Distance_from_target, distance[0]));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void userReachDestination();
    }
}
