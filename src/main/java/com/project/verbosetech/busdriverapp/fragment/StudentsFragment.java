/*
 * Shows one filtered view of a shared student list for a bus driver and sends pick-up and drop-off
 * updates to the server. The host activity must implement StudentUpdateListener; it receives every
 * result and is told the bus direction. Single taps go through updateStatus, while the pick-all
 * and drop-all buttons send one bulk request each. A per-student boolean preference keyed by id
 * plus "fromschool" remembers where the next drop goes. The host, or a finished load, then calls
 * updateStudent or doneLoading, and both end in reFilter, which rebuilds the visible list and the
 * tab count.
 */
package com.project.verbosetech.busdriverapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.project.verbosetech.busdriverapp.R;
import com.project.verbosetech.busdriverapp.adapter.StudentAdapter;
import com.project.verbosetech.busdriverapp.helper.Constants;
import com.project.verbosetech.busdriverapp.helper.SharedPreferenceUtil;
import com.project.verbosetech.busdriverapp.model.Student;
import com.project.verbosetech.busdriverapp.model.StudentUpdateRequest;
import com.project.verbosetech.busdriverapp.network.ApiUtils;
import com.project.verbosetech.busdriverapp.network.BusService;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentsFragment extends Fragment {
    /**
     * One of "all", "picked" or "absent", assigned only in newInstance; reFilter switches on it to
     * choose both the rows and the tab index.
     */
    private String filterType;

    private RecyclerView recyclerView;
    private View studentActionAllContainer;
    private TextView emptyText;
    private ProgressBar progressBar;
    Button pickAll, dropAll;
    ProgressBar pickAllProgress, dropAllProgress;
    private StudentAdapter studentAdapter;
    /**
     * The list reference handed to newInstance, not a copy, so replacements made by updateStudent
     * are seen by any other holder of the same list.
     */
    ArrayList<Student> studentsAll;
    /**
     * Backing list of the adapter; reFilter clears and refills it in place so the adapter keeps
     * pointing at the same object.
     */
    private ArrayList<Student> studentsFilter;

    private BusService busService;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Set in onAttach and cleared in onDetach; the network callbacks test it for null to skip UI
     * work once the fragment is detached.
     */
    StudentUpdateListener mCallback;

    public interface StudentUpdateListener {
        void updateBus(boolean inBus);
        void studentUpdated(Student student);
        void studentsUpdated();
        void setTabCount(int index, String text);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            mCallback = (StudentUpdateListener) context;
        } catch (ClassCastException e) {
            // Rethrown with the context named so a host that does not implement the interface
            // fails at once on attach, not later at the first callback.
            throw new ClassCastException(context.toString()
                    + " must implement StudentUpdateListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference lets pending Retrofit callbacks see the detach and leave views
        // and the host alone.
        mCallback = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both helpers are created once per fragment instance and reused by every request below.
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
        busService = ApiUtils.getClient().create(BusService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_view, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);

        progressBar = view.findViewById(R.id.progressBar);
        emptyText = view.findViewById(R.id.emptyText);
        pickAll = view.findViewById(R.id.pickAll);
        dropAll = view.findViewById(R.id.dropAll);
        pickAllProgress = view.findViewById(R.id.pickAllProgress);
        dropAllProgress = view.findViewById(R.id.dropAllProgress);
        studentActionAllContainer = view.findViewById(R.id.studentActionAllContainer);
        // The bulk action container starts hidden when the view is built.
        studentActionAllContainer.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        studentsFilter = new ArrayList<>();
        // The click handler reads the row from studentsFilter, so the position is an index into
        // the filtered list, not into studentsAll.
        studentAdapter = new StudentAdapter(getContext(), studentsFilter, position -> {
            Student student = studentsFilter.get(position);
            String status = student.getCurrent_location();
            switch (status) {
                // A student at HOME or SCHOOL is always sent as BUS/PICKED; the two cases differ
                // only in the direction passed to the host, true from HOME and false from SCHOOL.
                case "HOME":
                    mCallback.updateBus(true);
                    updateStatus(student.getId(), new StudentUpdateRequest("BUS", "PICKED"));
                    break;
                case "SCHOOL":
                    mCallback.updateBus(false);
                    updateStatus(student.getId(), new StudentUpdateRequest("BUS", "PICKED"));
                    break;
                case "BUS":
                    // The "fromschool" flag decides where a student on the bus is dropped. When it
                    // is true the student goes HOME, otherwise SCHOOL. The flag flips once the
                    // server accepts the drop, so drops alternate per student.
                    boolean wasFromSchool = sharedPreferenceUtil.getBooleanPreference(student.getId() + "fromschool", false);
                    updateStatus(student.getId(), new StudentUpdateRequest(wasFromSchool ? "HOME" : "SCHOOL", "DROPPED"));
                    break;
                default:
                    // Any other location sends no request; the row is only redrawn so the tapped
                    // control returns to its prior look.
                    studentAdapter.notifyItemChanged(position);
                    break;
            }
        });
        recyclerView.setAdapter(studentAdapter);

        pickAll.setOnClickListener(v -> {
            ArrayList<Student> send = new ArrayList<>();
            // Only students currently at SCHOOL are collected; for example, with 2 of 5 at SCHOOL,
            // send holds those 2 and the request carries exactly them.
            for(Student student: studentsAll) {
                if (student.getCurrent_location().equals("SCHOOL")) {
                    send.add(student);
                }
            }
            if (send.isEmpty()) {
                Toast.makeText(getContext(), R.string.no_students_to_pick, Toast.LENGTH_SHORT).show();
            } else {
                mCallback.updateBus(false);
                // The button stays unclickable and the spinner visible until either callback runs,
                // which prevents a second bulk request while one is in flight.
                pickAll.setClickable(false);
                pickAllProgress.setVisibility(View.VISIBLE);
                busService.updateStudents(sharedPreferenceUtil.getStringPreference(Constants.KEY_API, null),
                        new StudentUpdateRequest("BUS", "PICKED", send)).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (mCallback != null) {
                            pickAll.setClickable(true);
                            pickAllProgress.setVisibility(View.INVISIBLE);
                            if (response.isSuccessful()) {
                                // On success, the students sent are relabelled BUS locally. No
                                // data is taken from the response body.
                                for (Student student : send) {
                                    student.setCurrent_location("BUS");
                                }
                                pickAll.setText(R.string.to_school_pick_all);
                                // The host is told that many students changed at once instead of
                                // being given one student per call.
                                mCallback.studentsUpdated();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // On failure the button is only re-enabled; locations stay as they were,
                        // and no message is shown.
                        if (mCallback != null) {
                            pickAll.setClickable(true);
                            pickAllProgress.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
        dropAll.setOnClickListener(v -> {
            ArrayList<Student> send = new ArrayList<>();
            for(Student student: studentsAll) {
                // Only students on the BUS whose "fromschool" flag is false, those a single drop
                // takes to SCHOOL, are included in a bulk drop.
                if (student.getCurrent_location().equals("BUS") &&
                        !sharedPreferenceUtil.getBooleanPreference(student.getId() + "fromschool", false)) {
                    send.add(student);
                }
            }
            if (send.isEmpty()) {
                Toast.makeText(getContext(), R.string.no_students_to_drop, Toast.LENGTH_SHORT).show();
            } else {
                dropAll.setClickable(false);
                dropAllProgress.setVisibility(View.VISIBLE);
                busService.updateStudents(sharedPreferenceUtil.getStringPreference(Constants.KEY_API, null),
                        new StudentUpdateRequest("SCHOOL", "DROPPED", send)).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (mCallback != null) {
                            dropAll.setClickable(true);
                            dropAllProgress.setVisibility(View.INVISIBLE);
                            if (response.isSuccessful()) {
                                for (Student student : send) {
                                    // Each dropped student is marked SCHOOL and its flag set true,
                                    // so a later single drop of that student from the BUS case
                                    // sends HOME.
                                    student.setCurrent_location("SCHOOL");
                                    sharedPreferenceUtil.setBooleanPreference(student.getId() + "fromschool", true);
                                }
                                // The button text is swapped only on success, so a failed drop
                                // leaves the original label.
                                dropAll.setText(R.string.to_school_drop_all);
                                mCallback.studentsUpdated();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (mCallback != null) {
                            dropAll.setClickable(true);
                            dropAllProgress.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        });
    }

    private void updateStatus(Integer id, StudentUpdateRequest updateRequest) {
        // The API key is read from preferences on every call; the student id goes into the request
        // beside the body.
        busService.updateStudent(sharedPreferenceUtil.getStringPreference(Constants.KEY_API, null), id, updateRequest).enqueue(new Callback<Student>() {
            @Override
            public void onResponse(Call<Student> call, Response<Student> response) {
                // A student dropped at SCHOOL goes HOME next time, and one dropped at HOME goes to
                // SCHOOL.
                if (response.isSuccessful() && !response.body().getCurrent_location().equals("BUS"))
                    sharedPreferenceUtil.setBooleanPreference(id + "fromschool", response.body().getCurrent_location().equals("SCHOOL"));
                if (mCallback != null) {
                    if (response.isSuccessful()) {
                        // The server's copy of the student goes to the host; no local list is
                        // changed here. updateStudent is the method that swaps such a copy into
                        // studentsAll.
                        mCallback.studentUpdated(response.body());
                    } else {
                        // Redrawing every row undoes whatever state the tapped row showed, because
                        // the local data was never changed.
                        studentAdapter.notifyDataSetChanged();
                        Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<Student> call, Throwable t) {
                if (mCallback != null) {
                    Toast.makeText(getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
                    studentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void reFilter() {
        studentsFilter.clear();
        // Each case writes its count to a fixed tab index, 0, 1 or 2. For example, 3 of 10
        // students on the BUS gives the picked tab its text formatted with 3.
        switch (filterType) {
            case "all":
                studentsFilter.addAll(studentsAll);
                mCallback.setTabCount(0, String.format(getString(R.string.tab_text_1), studentsFilter.size()));
                break;
            case "picked":
                for (Student student : studentsAll) {
                    if (student.getCurrent_location().equals("BUS")) {
                        studentsFilter.add(student);
                    }
                }
                mCallback.setTabCount(1, String.format(getString(R.string.tab_text_2), studentsFilter.size()));
                break;
            case "absent":
                for (Student student : studentsAll) {
                    // Absence is judged by bus service status, not location, so a student can
                    // appear in both the picked and the absent list.
                    if (student.getBus_service_status().equals("INACTIVE")) {
                        studentsFilter.add(student);
                    }
                }
                mCallback.setTabCount(2, String.format(getString(R.string.tab_text_3), studentsFilter.size()));
                break;
        }
        // The whole list is redrawn because the filtered contents can change in size and order at
        // once.
        studentAdapter.notifyDataSetChanged();
        emptyText.setVisibility(studentsFilter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void doneLoading() {
        // progressBar is null until onCreateView runs; skipping then also avoids reFilter touching
        // the adapter and emptyText before they exist.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            reFilter();
        }
    }

    public void updateStudent(Student student) {
        // The position is found with Student.equals. If nothing matches, the result is -1, nothing
        // is replaced and no refilter happens.
        int i = studentsAll.indexOf(student);
        if (i != -1) {
            studentsAll.set(i, student);
            reFilter();
        }
    }

    /**
     * Must be used to build this fragment, since filterType and studentsAll are assigned nowhere
     * else.
     */
    public static StudentsFragment newInstance(String type, ArrayList<Student> studentsAll) {

        StudentsFragment fragment = new StudentsFragment();
        fragment.filterType = type;
        fragment.studentsAll = studentsAll;

        return fragment;
    }
}
