/*
 * Shows a grid of selectable logo pictures. The grid draws its cells with LogoAdapter and hands
 * taps to LogoClickListener, both built with this activity. EditActivity starts this screen with
 * request code 17 and reads imageId and paceId from a result whose code is also 17.
 */
package com.calmero.aod;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

public class LogolistActivity extends Activity{
	/**
	 * Drawable ids of the 104 pictures in order, so index 0 is title1 and index 103 is title104.
	 * The array is static and protected, so other classes in this package can read it without an
	 * instance. The order matters to anything that turns a grid position into an id.
	 */
	protected static final  int[]  logoIds = new int[] {
		R.drawable.title1,R.drawable.title2,R.drawable.title3,
		R.drawable.title4,R.drawable.title5,R.drawable.title6,
		R.drawable.title7,R.drawable.title8,R.drawable.title9,
		R.drawable.title10,R.drawable.title11,R.drawable.title12,
		R.drawable.title13,R.drawable.title14,R.drawable.title15,
		R.drawable.title16,R.drawable.title17,R.drawable.title18,
		R.drawable.title19,R.drawable.title20,R.drawable.title21,	
		R.drawable.title22,R.drawable.title23,R.drawable.title24,
		R.drawable.title25,R.drawable.title26,R.drawable.title27,
		R.drawable.title28,R.drawable.title29,R.drawable.title30,
		R.drawable.title31,R.drawable.title32,R.drawable.title33,
		R.drawable.title34,R.drawable.title35,R.drawable.title36,
		R.drawable.title37,R.drawable.title38,R.drawable.title39,
		R.drawable.title40,R.drawable.title41,R.drawable.title42,
		R.drawable.title43,R.drawable.title44,R.drawable.title45,
		R.drawable.title46,R.drawable.title47,R.drawable.title48,
		R.drawable.title49,R.drawable.title50,R.drawable.title51,
		R.drawable.title52,R.drawable.title53,R.drawable.title54,
		R.drawable.title55,R.drawable.title56,R.drawable.title57,
		R.drawable.title58,R.drawable.title59,R.drawable.title60,
		R.drawable.title61,R.drawable.title62,R.drawable.title63,	
		R.drawable.title64,R.drawable.title65,R.drawable.title66,
		R.drawable.title67,R.drawable.title68,R.drawable.title69,
		R.drawable.title70,R.drawable.title71,R.drawable.title72,
		R.drawable.title73,R.drawable.title74,R.drawable.title75,
		R.drawable.title76,R.drawable.title77,R.drawable.title78,
		R.drawable.title79,R.drawable.title80,R.drawable.title81,
		R.drawable.title82,R.drawable.title83,R.drawable.title84,
		R.drawable.title85,R.drawable.title86,R.drawable.title87,
		R.drawable.title88,R.drawable.title89,R.drawable.title90,
		R.drawable.title91,R.drawable.title92,R.drawable.title93,
		R.drawable.title94,R.drawable.title95,R.drawable.title96,
		R.drawable.title97,R.drawable.title98,R.drawable.title99,
		R.drawable.title100,R.drawable.title101,R.drawable.title102,
		R.drawable.title103,R.drawable.title104
		};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logolist);
        // The grid is looked up in activity_logolist, so that layout must contain gridView1 or the
        // setAdapter call below fails with a NullPointerException.
        GridView iGridView = (GridView) findViewById(R.id.gridView1);
        LogoAdapter logoAdapter = new LogoAdapter(this);
        iGridView.setAdapter(logoAdapter);
        iGridView.setOnItemClickListener(new LogoClickListener(this));
	}

}
