/*
 * Drives the home screen's bottom-navigation tabs under Robolectric after signing in through the
 * shared rig, and checks what the score, course and exam tabs show and which screens their taps
 * start. Each test builds HomeActivity, switches tabs through the BottomNavigationView, and then
 * waits on conditions read from the live view tree and fragment managers before it asserts
 * anything. The private helpers find the visible tab fragment under the navigation host and read
 * its lists from BaseQuickAdapter data. The rig is started before each test and stopped after it.
 * StorageManager flags carry first-use state, and some tests preset these flags to keep a guide
 * out of the way.
 */
package com.jalroria.app.music.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.idlefish.flutterboost.containers.BoostFlutterActivity;
import com.jalroria.app.jigou.course.CoursePptActivity;
import com.jalroria.app.music.AppTestRig;
import com.jalroria.app.music.home.bean.ArtType;
import com.jalroria.app.music.home.bean.Book;
import com.jalroria.app.music.home.bean.GradeStudent;
import com.jalroria.app.music.home.ui.classroom.ClassroomItemFragment;
import com.jalroria.app.music.home.ui.score.BookFragment;
import com.jalroria.app.music.home.ui.score.TabScoreFragment;
import com.jalroria.lib.storage.kv.StorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The score, course and exam tabs of home, signed in, over the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsJobTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own rig. Only what
     * the rig or StorageManager keep outside this object can carry from one test to the next.
     */
    private final AppTestRig rig = new AppTestRig();

    @Before
    public void startApp() throws Exception {
        // This runs before every test, so login and HomeActivity setup always find the rig
        // started.
        rig.start();
    }

    @After
    public void stop() {
        // JUnit runs this even when a test fails, so a failing test still stops its rig.
        rig.stop();
    }

    /**
     * The score tab shows its first-use guide once and the piano books; picking the violin in the
     * instrument dialog reloads the books for it and keeps the pick for the user, through a
     * reload too; the search link carries the picked instrument.
     */
    @Test
    public void scoreTabSwitchesInstrument() throws Exception {
        // Sign in before the activity is built, so HomeActivity's setup already sees a signed-in
        // user.
        rig.login("13900000000", 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View content = home.findViewById(android.R.id.content);
        // The score guide is missing before the score tab is first picked. Once the books have
        // loaded it is present, and its first-use flag has been written.
        assertNull(content.findViewById(R.id.rl_guide));
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_score);
        AppTestRig.waitFor(() -> shownBooks(home).contains("钢琴启蒙 第一册"));
        assertNotNull(content.findViewById(R.id.rl_guide));
        // The get call falls back to true when the key is unset, so reading false proves the tab
        // stored the flag after showing the guide.
        assertFalse(StorageManager.getInstance().get("user_score_tab_first_use", true));

        TabScoreFragment tab = (TabScoreFragment) shownTab(home);
        tab.requireView().findViewById(R.id.ll_instruments_switch).performClick();
        // Idling the main looper lets the dialog's fragment transaction commit, so the lookup
        // below can find it.
        shadowOf(Looper.getMainLooper()).idle();
        // The instrument dialog belongs to the score tab's child fragment manager, not the
        // activity's.
        Fragment dialog = tab.getChildFragmentManager().findFragmentByTag("");
        View violin = null;
        // The clickable background and the name label are siblings, so each background is matched
        // by the label text in its parent.
        for (View item : viewsWithId(dialog.requireView(), R.id.rl_music_instrument_image_bg)) {
            if ("小提琴".equals(text(item.getParent(), R.id.tv_music_instrument_name))) violin = item;
        }
        // If no row carries that name, violin is still null, so this click throws and the test
        // fails.
        violin.performClick();
        AppTestRig.waitFor(() -> shownBooks(home).contains("小提琴入门"));
        // List.toString gives a bracketed, comma-separated form, so this checks that exactly one
        // book, the violin one, is listed.
        assertEquals("[小提琴入门]", shownBooks(home).toString());
        assertEquals("小提琴", text(tab.requireView(), R.id.tv_selected_art_type));
        // The pick is stored as an ArtType whose id is 2. The same id shows up later as the search
        // link's artId.
        assertEquals(2, ((ArtType) StorageManager.getInstance().get("user_aty_type_storage_key_2")).getId());

        ViewGroup banner = tab.requireView().findViewById(R.id.banner_container);
        // The banner's first child is kept as a reload marker. The wait below passes only once
        // that child has been replaced and books are listed again.
        View before = banner.getChildAt(0);
        // A membership change (here the collect-info page's broadcast) makes the tabs reload.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent("collection_user_info"));
        // The reload rebuilds the tab's content, and the next assertion shows that the violin pick
        // survived it.
        AppTestRig.waitFor(() -> banner.getChildAt(0) != before && !shownBooks(home).isEmpty());
        assertEquals("[小提琴入门]", shownBooks(home).toString());
        tab.requireView().findViewById(R.id.ll_score_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search screen opens as a Flutter Boost container, and its route and params come from
        // the EXTRA_URL and EXTRA_PARAMS extras.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals("jalroria-music://flutter.score/bookSearch", search.getStringExtra(BoostFlutterActivity.EXTRA_URL));
        // The artId matches the stored ArtType id, so the search follows the instrument picked
        // above.
        assertEquals(2, ((Map<?, ?>) search.getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS)).get("artId"));
    }

    /**
     * A user with courses gets the course tab and, the first time only, the course tab guide; the
     * tab lists the user's courses, and a course opens its link.
     */
    @Test
    public void courseTabListsMyCourses() throws Exception {
        rig.login("13800000000", 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        // No tab is selected here. The course guide appears on its own once the data shows that
        // this user has courses.
        AppTestRig.waitFor(() -> home.findViewById(R.id.rl_course_tab_guide) != null);
        assertTrue(nav.getMenu().findItem(R.id.navigation_course).isVisible());
        // The guide overlay has exactly four child views.
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.rl_course_tab_guide)).getChildCount());
        assertFalse(StorageManager.getInstance().get("key_course_tab_first_show___", true));

        nav.setSelectedItemId(R.id.navigation_course);
        // courseList returns null until the classroom page's view exists, so the null check must
        // come before the child-count call.
        AppTestRig.waitFor(() -> courseList(home) != null && courseList(home).getChildCount() > 0);
        RecyclerView list = courseList(home);
        // The count comes from the adapter's data, not from laid-out rows, so exactly one course
        // came back.
        assertEquals(1, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // findViewByPosition needs a laid-out row, which the child-count wait above ensures.
        View course = list.getLayoutManager().findViewByPosition(0);
        assertEquals("钢琴入门课", text(course, R.id.tvTitle));
        assertEquals("零基础也能学", text(course, R.id.tvDesc));
        course.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(CoursePptActivity.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * The exam tab shows the banner, the columns, the user's enrolled exam with its session and
     * the recommends; an exam with status 4 opens its admission ticket.
     */
    @Test
    public void examTabShowsEnrolledExams() throws Exception {
        rig.login("13800000000", 1);
        // Presetting the course-guide flag to false keeps that guide from showing over the home
        // screen in this test.
        StorageManager.getInstance().put("key_course_tab_first_show___", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_exam);
        // examCard calls requireView on the tab, so the getView null check has to short-circuit
        // before examCard runs.
        AppTestRig.waitFor(() -> shownTab(home).getView() != null && examCard(home) != null);
        View tab = shownTab(home).requireView();
        assertNotNull(tab.findViewById(R.id.vp_tab_exam_banner));
        assertEquals("考级报名", text(tab, R.id.tv_category));
        View card = examCard(home);
        assertEquals("2024 夏季钢琴考级", text(card, R.id.tv_activity_name));
        // startsWith is used because the time text goes on past the date with more session detail.
        assertTrue(text(card, R.id.tv_exam1_time_address).startsWith("钢琴 一级: 2024-07-20 "));
        RecyclerView list = tab.findViewById(R.id.list_tab_exam);
        // The recommend list holds two items. The text helper then reads the duration from the
        // first matching row.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertEquals("02:00", text(list, R.id.tv_duration));

        // Tapping the first card starts the admission-ticket route and passes the exam order id in
        // the params.
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent ticket = shadowOf(home).getNextStartedActivity();
        assertEquals("jalroria-music://flutter.grade/admissionTicket", ticket.getStringExtra(BoostFlutterActivity.EXTRA_URL));
        assertEquals(1, ((Map<?, ?>) ticket.getSerializableExtra(BoostFlutterActivity.EXTRA_PARAMS)).get("examOrderId"));
    }

    /** An exam card bound again to a student without exam items shows none of the last one's times and rooms. */
    @Test
    public void reusedExamCardDropsTheLastStudentsItems() throws Exception {
        rig.login("13800000000", 1);
        StorageManager.getInstance().put("key_course_tab_first_show___", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_exam);
        AppTestRig.waitFor(() -> shownTab(home).getView() != null && examCard(home) != null);
        RecyclerView cards = shownTab(home).requireView().findViewById(R.id.list_exam);
        @SuppressWarnings("unchecked")
        BaseQuickAdapter<GradeStudent, BaseViewHolder> adapter = (BaseQuickAdapter<GradeStudent, BaseViewHolder>) cards.getAdapter();
        GradeStudent s = adapter.getData().get(0);
        // Before the rebind, the first card's exam detail row is visible.
        assertEquals(View.VISIBLE, examCard(home).findViewById(R.id.ll_exam1_detail).getVisibility());
        // The copy keeps every field of the first student except the last constructor argument,
        // the exam items, which is set to null.
        adapter.getData().set(0, new GradeStudent(s.getExamOrderId(), s.getGradeStudentId(), s.getGradeStudentName(), s.getFormalPhoto(),
                s.getActivityId(), s.getActivityName(), s.getActivityStatus(), s.getActivityShowStatus(), s.getExamSessionUrl(),
                s.getExamHallShortAddress(), null));
        // Rebinding the same holder at position 0 is what recycling does. The old detail row must
        // not stay visible once it is bound to a student without items.
        adapter.bindViewHolder((BaseViewHolder) cards.findViewHolderForAdapterPosition(0), 0);
        assertTrue(examCard(home).findViewById(R.id.ll_exam1_detail).getVisibility() != View.VISIBLE);
    }

    /** The instrument sheet, open when the screen is recreated (a rotation), comes back with the instruments. */
    @Test
    public void instrumentSheetComesBackAfterARecreate() throws Exception {
        rig.login("13900000000", 2);
        // The test keeps the controller, not just the activity, so it can call recreate. After the
        // recreate, get() returns the new activity, which is why every lookup calls screen.get()
        // again.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class).setup();
        ((BottomNavigationView) screen.get().findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_score);
        AppTestRig.waitFor(() -> shownBooks(screen.get()).contains("钢琴启蒙 第一册"));
        shownTab(screen.get()).requireView().findViewById(R.id.ll_instruments_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate tears the activity down and rebuilds it from saved state. Idling lets the
        // restored dialog create its view before it is searched.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = shownTab(screen.get()).getChildFragmentManager().findFragmentByTag("");
        List<String> names = new ArrayList<>();
        for (View name : viewsWithId(dialog.requireView(), R.id.tv_music_instrument_name)) names.add(((TextView) name).getText().toString());
        // The names are read in dialog order, and exactly two instruments come back.
        assertEquals("[小提琴, 钢琴]", names.toString());
    }

    /**
     * The tabs share the navigation host's child fragment manager, and those not picked are
     * hidden. This returns the last fragment that is not hidden, or null if all are hidden.
     * Callers use the result without a null check.
     */
    private static Fragment shownTab(HomeActivity home) {
        Fragment shown = null;
        for (Fragment tab : home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments()) {
            if (!tab.isHidden()) shown = tab;
        }
        return shown;
    }

    /** The names of the books the score tab's shown page lists. */
    private static List<String> shownBooks(HomeActivity home) {
        // Only a BookFragment whose view is on screen counts, so pages the pager keeps for other
        // instruments add nothing. The list stays empty until such a page is shown.
        List<String> names = new ArrayList<>();
        for (Fragment page : shownTab(home).getChildFragmentManager().getFragments()) {
            if (!(page instanceof BookFragment) || page.getView() == null || !page.getView().isShown()) continue;
            RecyclerView list = page.requireView().findViewById(R.id.rv_book_list);
            for (Object book : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((Book) book).getBookName());
        }
        return names;
    }

    /**
     * Returns the course list of the first ClassroomItemFragment that has a view. It returns null
     * while no such page has a view yet, which the course test's wait depends on.
     */
    private static RecyclerView courseList(HomeActivity home) {
        for (Fragment page : shownTab(home).getChildFragmentManager().getFragments()) {
            if (page instanceof ClassroomItemFragment && page.getView() != null) return page.requireView().findViewById(R.id.rvCourse);
        }
        return null;
    }

    /**
     * Returns null if the shown tab has no exam list. Otherwise it returns the row laid out at
     * position 0, which is null until the list has laid that row out.
     */
    private static View examCard(HomeActivity home) {
        RecyclerView cards = shownTab(home).requireView().findViewById(R.id.list_exam);
        return cards == null ? null : cards.getLayoutManager().findViewByPosition(0);
    }

    /**
     * The root is typed Object so callers can pass a ViewParent such as item.getParent() without a
     * cast. An id that is not found leaves view null and throws.
     */
    private static String text(Object root, int id) {
        TextView view = ((View) root).findViewById(id);
        return view.getText().toString();
    }

    /**
     * Walks the tree depth-first, parent before children, and collects every match, where
     * findViewById stops at the first. The root itself is included when its id matches.
     */
    private static List<View> viewsWithId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(viewsWithId(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }
}
