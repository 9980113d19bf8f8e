/*
 * The tracking screen for the "salaat" qazas from QazaManager. Each qaza is bound, in list order,
 * to a QazaView whose plus and minus callbacks update and save that Qaza. Footer icons call plus
 * or minus on every bound view at once. The options menu handles calculate and reset by title, and
 * a lazily built settings popup handles reset. Reset recreates the fragment through
 * FragmentManager.showFragment, so the views are rebuilt from the reset data.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.data.Qaza;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.QazaManager;
import com.dormeno.semerkandtakvimi.ui.activity.BaseActivity;
import com.dormeno.semerkandtakvimi.utility.LogUtility;
import com.dormeno.semerkandtakvimi.utility.MaterialIconUtility;
import com.dormeno.semerkandtakvimi.utility.ResourceUtility;
import com.dormeno.semerkandtakvimi.utility.ViewUtility;
import com.dormeno.semerkandtakvimi.view.QazaView;

import java.util.ArrayList;
import java.util.List;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

public class QazaFragment extends Fragment {
    private String TAG = QazaFragment.class.getSimpleName();

    private View view;

    private List<Qaza> qazas;
    private List<QazaView> qazaViews;
    private LinearLayout btnDrawerMenu;
    private Button btnCalc;
    private MaterialIconView imagePlus;
    private MaterialIconView imageMinus;
    private View btnSettings;
    private MenuPopupHelper settingsMenu;

    public static QazaFragment newInstance() {
        return new QazaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).hideActionBar();

        view = inflater.inflate(R.layout.fragment_qaza_tracking, container, false);

        btnDrawerMenu = (LinearLayout) view.findViewById(R.id.btnDrawerMenu);
        btnCalc = (Button) view.findViewById(R.id.btnCalc);
        btnSettings = view.findViewById(R.id.btnSettings);

        // List order decides which view each qaza is bound to, so the layout must contain a view
        // for every returned qaza.
        qazas = QazaManager.getQazas("salaat");
        qazaViews = new ArrayList<>();
        int index = 0;
        for (final Qaza qaza : qazas) {
            String qazaName = ResourceUtility.getStringResourceByName(getContext(), qaza.getName());

            // The pre-increment numbers the ids from 1, not 0 as the calculating screen does. The
            // first qaza binds to "qaza_view_1", the third to "qaza_view_3".
            final QazaView qazaView = (QazaView) view.findViewById(ViewUtility.getViewResourceId("qaza_view_" + ++index));
            qazaViews.add(qazaView);
            // The label comes from the string resource named by the qaza's name and is shown in
            // upper case.
            qazaView.setLabel(qazaName.toUpperCase());
            qazaView.setMax(qaza.getGoal());
            qazaView.setCount(qaza.getCount());
            qazaView.setOnClickListener(new QazaView.OnClickListener() {
                @Override
                public void onClickPlus() {
                    LogUtility.i(TAG, "onClickPlus", qaza.getName(), qazaView.getCount());

                    // Plus raises both count and goal. With count 3 and goal 10, the stored values
                    // become 4 and 11.
                    qaza.setCount(qaza.getCount() + 1);
                    qaza.setGoal(qaza.getGoal() + 1);
                    qaza.save();
                }

                @Override
                public void onClickMinus() {
                    LogUtility.i(TAG, "onClickMinus", qaza.getName(), qazaView.getCount());

                    // Minus lowers only the count. With count 4 and goal 11, the stored values
                    // become 3 and 11.
                    qaza.setCount(qaza.getCount() - 1);
                    qaza.save();
                }
            });
        }

        imagePlus = (MaterialIconView) view.findViewById(R.id.footer_image_plus);
        imagePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies plus to each bound view, in the order the qazas were loaded.
                for (int i = 0; i < qazaViews.size(); i++) {
                    qazaViews.get(i).plus();
                }
            }
        });
        imageMinus = (MaterialIconView) view.findViewById(R.id.footer_image_minus);
        imageMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < qazaViews.size(); i++) {
                    qazaViews.get(i).minus();
                }
            }
        });

        btnDrawerMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((BaseActivity) getActivity()).showDrawer();
            }
        });

        btnCalc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager.pushFragment(QazaCalculatingFragment.newInstance());
            }
        });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is built on the first tap and reused on later taps.
                if (settingsMenu == null) {
                    settingsMenu = createSettingsMenu(view);
                }
                settingsMenu.show();
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.qaza_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by title text against string resources, not by id. The two checks are
        // independent.
        if (item.getTitle().equals(getString(R.string.calculate))) {
            FragmentManager.pushFragment(QazaCalculatingFragment.newInstance());
        }

        if (item.getTitle().equals(getString(R.string.reset))) {
            QazaManager.reset();
            // Showing a new instance rebuilds every view from the reset data.
            FragmentManager.showFragment(QazaFragment.newInstance());
        }

        return super.onOptionsItemSelected(item);
    }

    private MenuPopupHelper createSettingsMenu(View anchor) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.inflate(R.menu.qaza_menu);
        // Only item_2 receives the white eraser icon.
        popupMenu.getMenu().findItem(R.id.item_2).setIcon(MaterialIconUtility.getIcon(MaterialDrawableBuilder.IconValue.ERASER_VARIANT, Color.WHITE));

        ContextThemeWrapper wrapper = new ContextThemeWrapper(getContext(), R.style.AppTheme_theme2);
        // The helper shows the popup's own MenuBuilder with a themed context so icons can be
        // forced visible. Clicks still reach the listener set on popupMenu below.
        MenuPopupHelper optionsMenu = new MenuPopupHelper(wrapper, (MenuBuilder) popupMenu.getMenu(),anchor);
        optionsMenu.setForceShowIcon(true);

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.item_2) {
                    QazaManager.reset();
                    FragmentManager.showFragment(QazaFragment.newInstance());
                }

                // Returns true for every item, so each click counts as handled even when it is not
                // item_2.
                return true;
            }
        });

        return optionsMenu;
    }
}
