package com.ixtalix.activity.farmhouse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Window;

import com.ixtalix.activity.R;
import com.ixtalix.activity.active.ActActiveList;
import com.ixtalix.activity.guide.ActGuideSearch;
import com.ixtalix.activity.hotel.ActHotelMain;
import com.ixtalix.activity.note.ActNoteMain;
import com.ixtalix.activity.personal.ActPersonalMain;
import com.ixtalix.farmhouseOrderManager.activity.ActDealOrderActivity;

import java.lang.reflect.Method;

/**
 * Host of the older modules. ActIndex, the personal tab and the side menu start it with a module
 * number in the intent flags (MenuFragment.GUIDE_TYPE to ORDERMANAGER_TYPE), and it shows that
 * module's fragment. MenuFragment is its side menu, in the drawer of a DrawerLayout; the modules'
 * list buttons open it through the static sm.
 */
public class ActFarmhouseStart extends FragmentActivity {

	/** The side menu of the host in front. */
	public static SideMenu sm;

	private SideMenu menu;
	private int current = -1;
	/** The tab screen (embedded by a module's LocalActivityManager) that asked last; it gets the result. */
	private Activity asking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_farmhouse_start);
		menu = new SideMenu((DrawerLayout) findViewById(R.id.drawer));
		sm = menu;
		MenuFragment menuFragment = new MenuFragment();
		menuFragment.setClickListener(new MenuFragment.OnItemClickListener() {
			@Override
			public void onClickListener(int type) {
				showModule(type);
			}
		});
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, menuFragment).commit();
		// The module numbers are 0 to 7; higher bits are flags the system may add.
		showModule(getIntent().getFlags() & 7);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sm = menu;
	}

	/** A tab screen's request is made by this host, so that its result comes back here. */
	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		asking = child;
		startActivityForResult(intent, requestCode, options);
	}

	/**
	 * Hands a tab screen's result to the screen that asked (its onActivityResult is protected); a
	 * fragment's request (its index in the high bits) is answered by super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode >> 16 == 0 && asking != null) {
			try {
				Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				onResult.setAccessible(true);
				onResult.invoke(asking, requestCode, resultCode, data);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Shows the module's fragment, unless it is already shown, and closes the menu.
	 */
	private void showModule(int type) {
		if (type != current) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_frame, moduleFor(type)).commit();
			current = type;
		}
		menu.showContent();
	}

	private static Fragment moduleFor(int type) {
		switch (type) {
		case MenuFragment.HOTEL_TYPE:
			return new ActHotelMain();
		case MenuFragment.FARMHOUSE_TYPE:
			return new ActFarmhouseMain();
		case MenuFragment.NONG_TYPE:
			// ActIndex's button for it wears the events picture.
			return new ActActiveList();
		case MenuFragment.NOTE_TYPE:
			return new ActNoteMain();
		case MenuFragment.PERSONAL_TYPE:
			return new ActPersonalMain();
		case MenuFragment.ORDERMANAGER_TYPE:
			return new ActDealOrderActivity();
		default:
			return new ActGuideSearch();
		}
	}

	/**
	 * The side menu: MenuFragment in the drawer at the start edge.
	 */
	public static class SideMenu {
		private final DrawerLayout drawer;

		SideMenu(DrawerLayout drawer) {
			this.drawer = drawer;
		}

		public void showMenu() {
			drawer.openDrawer(GravityCompat.START);
		}

		public void showContent() {
			drawer.closeDrawer(GravityCompat.START);
		}
	}
}
