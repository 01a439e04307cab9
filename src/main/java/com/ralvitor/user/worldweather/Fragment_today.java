/*
 * Builds the screen for today's weather. It inflates the layout and applies a font bundled in the
 * assets to the three text fields. It fills those fields and the icon from the first row of the
 * weathertoday table in the local database, then plays a fade-and-slide entrance on all four
 * views. All of this runs inside onCreateView, so the database is read again each time the view is
 * created.
 */
package com.ralvitor.user.worldweather;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Fragment_today extends Fragment {

    /**
     * Reassigned from the assets on every onCreateView call.
     */
    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_today, container, false);
        TextView txt_NameCity = (TextView) v.findViewById(R.id.txt_NameCity);
        TextView txt_Temp = (TextView) v.findViewById(R.id.txt_Temp);
        TextView txt_Description = (TextView) v.findViewById(R.id.txt_Description);
        ImageView img_icon = (ImageView) v.findViewById(R.id.img_icon);


        // Load the basic font...
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font.ttf");
        // Apply the font to the TextViews
        txt_NameCity.setTypeface(typeface);
        txt_Temp.setTypeface(typeface);
        txt_Description.setTypeface(typeface);

        DataLocal datalocal = new DataLocal(getContext());
        SQLiteDatabase db = datalocal.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from weathertoday", null);
        // Only the first row is used, and the cursor must point at it before any getString call.
        cursor.moveToFirst();

        // Columns are read by position from select *, skipping column 0. Column 1 is the city
        // name, 2 the temperature, 3 the description and 4 the icon code, so changing the table's
        // column order changes what each view shows.
        txt_NameCity.setText(cursor.getString(1));
        txt_Temp.setText(cursor.getString(2));
        txt_Description.setText(cursor.getString(3));

        // The icon code is read here, before the cursor closes on the next line, and is built into
        // the URL as prefix + code + .png. Picasso then loads the image into the view in the
        // background.
        Picasso.with(getContext()).load("http://weather-icons.example/images/" + cursor.getString(4) + ".png").into(img_icon);
        cursor.close();
        datalocal.close();

        // Fades from invisible to fully opaque. It starts 200 ms after the animation begins and
        // lasts 1000 ms, so it ends at 1.2 s.
        Animation fadename = new AlphaAnimation( 0.0f, 1.0f ) ;
        fadename.setInterpolator( new DecelerateInterpolator() ) ;
        fadename.setStartOffset(200);
        fadename.setDuration( 1000 ) ;

        // Slides the views 200 pixels in from the left to their laid-out position. It uses the
        // same 200 ms delay and 1000 ms span, so both effects run in step.
        Animation trans = new TranslateAnimation(-200.0f, 0.0f, 0.0f, 0.0f);
        trans.setInterpolator( new DecelerateInterpolator() ) ;
        trans.setStartOffset(200);
        trans.setDuration( 1000 ) ;

        // Passing false lets each child keep its own decelerate interpolator instead of sharing
        // one.
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadename);
        animation.addAnimation(trans);

        // The same set is attached to all four views, so they appear together.
        txt_NameCity.setAnimation(animation);
        txt_Temp.setAnimation(animation);
        txt_Description.setAnimation(animation);
        img_icon.setAnimation(animation);

        return v;
    }
}
