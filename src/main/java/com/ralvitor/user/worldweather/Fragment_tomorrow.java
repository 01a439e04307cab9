/*
 * Builds the screen for tomorrow's weather in the same way as the today fragment, but reads the
 * weathertomorrow table and plays no entrance animation. It inflates the layout and sets the
 * bundled font on the three text fields. It then fills those fields and the icon from the first
 * row of the table.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Fragment_tomorrow extends Fragment {

    Typeface typeface;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tomorrow, container, false);
        TextView txt_NameCityt = (TextView) v.findViewById(R.id.txt_NameCityt);
        TextView txt_Tempt = (TextView) v.findViewById(R.id.txt_Tempt);
        TextView txt_Descriptiont = (TextView) v.findViewById(R.id.txt_Descriptiont);
        ImageView img_icont = (ImageView) v.findViewById(R.id.img_icont);


        // Load the basic font...
        typeface = Typeface.createFromAsset(getContext().getAssets(), "font.ttf");
        // Apply the font to the TextViews
        txt_NameCityt.setTypeface(typeface);
        txt_Tempt.setTypeface(typeface);
        txt_Descriptiont.setTypeface(typeface);

        DataLocal datalocal = new DataLocal(getContext());
        SQLiteDatabase db = datalocal.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from weathertomorrow", null);
        // Only the first row is read. Column 0 is skipped, and columns 1 to 4 map by position to
        // the city, temperature, description and icon code.
        cursor.moveToFirst();

        txt_NameCityt.setText(cursor.getString(1));
        txt_Tempt.setText(cursor.getString(2));
        txt_Descriptiont.setText(cursor.getString(3));

        // The icon code is taken before the cursor is closed, and Picasso fetches the image into
        // the view in the background.
        Picasso.with(getContext()).load("http://weather-icons.example/images/" + cursor.getString(4) + ".png").into(img_icont);
        cursor.close();
        datalocal.close();

        return v;
    }
}
