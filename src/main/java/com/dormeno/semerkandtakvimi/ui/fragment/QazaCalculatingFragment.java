/*
 * Collects qaza goals from QazaCalculatingView inputs, stores them through QazaManager, then
 * switches to QazaFragment. One transfer button applies a single total count. The other applies a
 * separate goal for each active view among six, looked up by resource names qaza_view_0 to
 * qaza_view_5. The two headers work as an accordion: opening one always collapses the other. The
 * soft keyboard is hidden on each transfer and when the fragment detaches.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.QazaManager;
import com.dormeno.semerkandtakvimi.utility.SoftKeyboardUtility;
import com.dormeno.semerkandtakvimi.utility.ViewUtility;
import com.dormeno.semerkandtakvimi.view.QazaCalculatingView;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class QazaCalculatingFragment extends Fragment {
    private String TAG = QazaCalculatingFragment.class.getSimpleName();

    private View btnDrawerMenu;

    private RelativeLayout header1;
    private RelativeLayout header2;

    private MaterialIconView chevron1;
    private MaterialIconView chevron2;

    private ExpandableLayout expandableLayout1;
    private ExpandableLayout expandableLayout2;

    public static QazaCalculatingFragment newInstance() {
        return new QazaCalculatingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_qaza_calculating, container, false);

        btnDrawerMenu = view.findViewById(R.id.btnDrawerMenu);

        Button btnTransfer1 = (Button) view.findViewById(R.id.btn_transfer_1);
        Button btnTransfer2 = (Button) view.findViewById(R.id.btn_transfer_2);

        // Final so the first transfer listener can read it.
        final QazaCalculatingView qazaViewAll = (QazaCalculatingView) view.findViewById(R.id.qaza_view_all);

        btnTransfer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftKeyboardUtility.hideKeyboard((AppCompatActivity) getActivity());

                // Both conditions must hold. An active view with count 0 shows the warning toast
                // and does not navigate.
                if (qazaViewAll.isActive() && qazaViewAll.getQazaCount() > 0) {
                    QazaManager.setAllQazasGoal(qazaViewAll.getQazaCount());
                    FragmentManager.showFragment(QazaFragment.newInstance());
                } else {
                    Toast.makeText(getContext(), "Kaza namazı hedefi belirlemelisiniz!", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnTransfer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftKeyboardUtility.hideKeyboard((AppCompatActivity) getActivity());

                // Set when at least one view is active; only then does the screen navigate.
                boolean hasActiveQaza = false;

                QazaCalculatingView qazaView;
                // Loops over ids qaza_view_0 to qaza_view_5. The listener's parameter is named v,
                // so `view` here is the fragment root captured above, and each id must resolve to
                // a QazaCalculatingView in it.
                for (int i = 0; i < 6; i++) {
                    qazaView = (QazaCalculatingView) view.findViewById(ViewUtility.getViewResourceId("qaza_view_" + i));

                    if (qazaView.isActive()) {
                        String name = qazaView.getQazaType();
                        int goal = qazaView.getQazaCount();
                        // The count is not checked here: any active view's count is stored under
                        // its type name, including 0.
                        QazaManager.setQazaGoalByName(name, goal);

                        hasActiveQaza = true;
                    }
                }

                if (hasActiveQaza) {
                    FragmentManager.showFragment(QazaFragment.newInstance());
                } else {
                    Toast.makeText(getContext(), "Herhangi bir kaza namazı hedefi belirlemelisiniz!", Toast.LENGTH_LONG).show();
                }
            }
        });

        expandableLayout1 = (ExpandableLayout) view.findViewById(R.id.expandable_layout_1);
        expandableLayout2 = (ExpandableLayout) view.findViewById(R.id.expandable_layout_2);
        chevron1 = (MaterialIconView) view.findViewById(R.id.chevron_1);
        chevron2 = (MaterialIconView) view.findViewById(R.id.chevron_2);
        header1 = (RelativeLayout) view.findViewById(R.id.header1);
        header2 = (RelativeLayout) view.findViewById(R.id.header2);


        header1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips section 1 and always collapses section 2. If section 1 was open, a tap
                // leaves both sections closed.
                toggleSection(expandableLayout1.isExpanded() == false, expandableLayout1, chevron1);
                toggleSection(false, expandableLayout2, chevron2);
            }
        });
        header2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSection(expandableLayout2.isExpanded() == false, expandableLayout2, chevron2);
                toggleSection(false, expandableLayout1, chevron1);
            }
        });

        // In this screen the menu button returns to QazaFragment instead of opening the drawer.
        btnDrawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager.showFragment(QazaFragment.newInstance());
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Hides the keyboard so it does not stay open after the fragment leaves the screen.
        SoftKeyboardUtility.hideKeyboard((AppCompatActivity) getActivity());
    }


    /**
     * isExpanded is the target state, not the current one. true expands with animation and points
     * the chevron down; false collapses it and points the chevron right.
     */
    private void toggleSection(boolean isExpanded, ExpandableLayout expandableLayout, MaterialIconView chevron) {
        chevron.setIcon(isExpanded ? MaterialDrawableBuilder.IconValue.CHEVRON_DOWN : MaterialDrawableBuilder.IconValue.CHEVRON_RIGHT);
        if (isExpanded) {
            expandableLayout.expand(true);
        } else {
            expandableLayout.collapse(true);
        }
    }
}
