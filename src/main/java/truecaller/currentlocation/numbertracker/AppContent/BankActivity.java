/*
 * Builds one name/number map per bank from two string-array resources and shows the maps in
 * two-line rows through a SimpleAdapter. The click listener reads the same bankNumbers array by
 * position to dial. Back, from the button or the system key, runs the exit animation.
 */
package truecaller.currentlocation.numbertracker.AppContent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import truecaller.currentlocation.numbertracker.R;

/**
 * Lists banks with their balance-enquiry numbers; tapping a bank dials its number. bank_names and
 * bank_numbers are parallel arrays.
 */
public class BankActivity extends AppCompatActivity {

    ImageView backButton;
    ListView bankList;
    /**
     * Kept as a field because the click listener indexes it by the tapped row's position.
     */
    String[] bankNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);

        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String[] bankNames = getResources().getStringArray(R.array.bank_names);
        bankNumbers = getResources().getStringArray(R.array.bank_numbers);
        List<Map<String, String>> rows = new ArrayList<>();
        // The loop runs over the names, so bank_numbers needs at least as many entries or it
        // throws ArrayIndexOutOfBoundsException. For example, 3 names and 3 numbers give 3 rows,
        // with index i pairing name i and number i.
        for (int i = 0; i < bankNames.length; i++) {
            Map<String, String> row = new HashMap<>();
            row.put("name", bankNames[i]);
            row.put("number", bankNumbers[i]);
            rows.add(row);
        }

        bankList = findViewById(R.id.lv_banks);
        // The "name" and "number" keys map to text1 and text2 of the platform's two-line layout.
        bankList.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "number"}, new int[]{android.R.id.text1, android.R.id.text2}));
        bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed and the
                // user still presses call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // Uri.encode escapes characters such as '#' or '*' that would otherwise cut the
                // tel: URI short.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(bankNumbers[position])));
                startActivity(callIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Placed after super.onBackPressed so the animation applies to the finishing transition.
        overridePendingTransition(R.anim.exit1, R.anim.exit2);
    }
}
