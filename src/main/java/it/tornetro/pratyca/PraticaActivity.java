/*
 * Shows one case ("pratica") taken from Constants.pratica in three ViewPager tabs: details,
 * documentation and notes. The toolbar title shows the case number, and the subtitle follows the
 * selected tab. With no case loaded, onCreate opens a search dialog; the toolbar menu can also
 * open it. A search left-pads the typed number to ten digits and queries the service. When the
 * case is found, it is stored in Constants.pratica and the activity restarts itself, so tabs,
 * title and the notes marker are rebuilt from the new case. The notes tab label gets a marker when
 * the latest note is recent and was written by another user.
 */
package it.tornetro.pratyca;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import it.tornetro.pratyca.client.PraticaDTO;
import it.tornetro.pratyca.pratica.TabPraticaDettagli;
import it.tornetro.pratyca.pratica.TabPraticaDocumentazione;
import it.tornetro.pratyca.pratica.TabPraticaNote;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSGetPraticaByNumero;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class PraticaActivity extends AppCompatActivity {

    // GRAFICA
    private ConstraintLayout constraintLayoutPratica;
    /**
     * The title is set once in onCreate; the subtitle is updated on each page change.
     */
    private Toolbar toolbarPratica;
    /**
     * Must be linked to the pager before setupTabIcons runs, because getTabAt returns the tabs
     * that setupWithViewPager creates.
     */
    private TabLayout tabLayoutPratica;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pratica);

        constraintLayoutPratica = findViewById(R.id.constraintLayoutPratica);

        toolbarPratica = findViewById(R.id.toolbarPratica);
        setSupportActionBar(toolbarPratica);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ViewPager viewPagerPratica = findViewById(R.id.viewPagerPratica);
        // setupViewPager reads Constants.pratica only here, so the notes label reflects the case
        // loaded at creation. This is why a new search recreates the activity.
        setupViewPager(viewPagerPratica);

        tabLayoutPratica = findViewById(R.id.tabLayoutPratica);
        tabLayoutPratica.setupWithViewPager(viewPagerPratica);

        setupTabIcons();

        // The initial subtitle "Dettagli" matches page 0, the first page the pager shows.
        if (Constants.pratica == null) {
            showAlertCercaPratica();
        } else {
            toolbarPratica.setTitle("Pratica " + Constants.pratica.getNumeroPratica());
            toolbarPratica.setSubtitle("Dettagli");
        }

        viewPagerPratica.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 follow the order in which setupViewPager adds the fragments.
                // With no case loaded, the subtitle is left unchanged.
                if (Constants.pratica != null) {
                    switch (position) {
                        case 0:
                            toolbarPratica.setSubtitle("Dettagli");
                            break;
                        case 1:
                            toolbarPratica.setSubtitle("Documentazione");
                            break;
                        case 2:
                            toolbarPratica.setSubtitle("Note");
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pratica, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuItemPraticaCerca) {
            showAlertCercaPratica();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps two parallel lists in step through addFragment, so position i maps to fragment i and
     * title i. The fragments are created up front, not on demand.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TabPraticaDettagli(), "Dettagli");
        adapter.addFragment(new TabPraticaDocumentazione(), "Documentazione");

        String etichettaNote = "Note";

        // The marker check needs a non-empty notes list whose first note (treated as the latest)
        // was written by someone other than Constants.sessionDTO's user. It relies on the session
        // having been set at login.
        if (Constants.pratica != null && Constants.pratica.getNotaDTOs() != null
                && Constants.pratica.getNotaDTOs().size() > 0
                && !Constants.pratica.getNotaDTOs().get(0).getUtente().equals(Constants.sessionDTO.getUsername())) {
            SimpleDateFormat formatterData = new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY);

            // Defaults to now, so a date that fails to parse counts as recent and the marker is
            // shown.
            Date dataUltimaNota = new Date();
            try {
                // Parses only the first ten characters, the yyyy-MM-dd part of a longer timestamp.
                // A string shorter than ten characters throws, which is caught, and the date stays
                // at now.
                dataUltimaNota = formatterData.parse(Constants.pratica.getNotaDTOs().get(0).getData().substring(0, 10));
            } catch (Exception ex) {
                ex.getStackTrace();
            }

            // Un'ultima nota di un altro utente più recente di cinque giorni viene segnalata con un pallino
            Calendar cinqueGiorniFa = Calendar.getInstance();
            cinqueGiorniFa.setTime(new Date());
            cinqueGiorniFa.add(Calendar.DATE, -5);
            Date dataLimite = cinqueGiorniFa.getTime();
            // The marker appears only when the note date is after the moment five days ago. A note
            // dated four days ago (parsed as midnight) qualifies. A note dated exactly five days
            // ago falls at midnight, before the limit, which carries the current time of day, so
            // it gets no marker.
            if (dataLimite.compareTo(dataUltimaNota) < 0) {
                etichettaNote = etichettaNote + " \u25CF";
            }
        }

        adapter.addFragment(new TabPraticaNote(), etichettaNote);
        viewPager.setAdapter(adapter);
    }

    /**
     * Each requireNonNull throws if the layout has fewer than three tabs or an icon is missing.
     * All three icons are tinted with colorAccent.
     */
    private void setupTabIcons() {
        Objects.requireNonNull(tabLayoutPratica.getTabAt(0)).setIcon(R.drawable.ic_info_white_24dp);
        Objects.requireNonNull(tabLayoutPratica.getTabAt(1)).setIcon(R.drawable.ic_library_books_white_24dp);
        Objects.requireNonNull(tabLayoutPratica.getTabAt(2)).setIcon(R.drawable.ic_speaker_notes_white_24dp);

        Objects.requireNonNull(Objects.requireNonNull(tabLayoutPratica.getTabAt(0)).getIcon()).setTint(getResources().getColor(R.color.colorAccent, getTheme()));
        Objects.requireNonNull(Objects.requireNonNull(tabLayoutPratica.getTabAt(1)).getIcon()).setTint(getResources().getColor(R.color.colorAccent, getTheme()));
        Objects.requireNonNull(Objects.requireNonNull(tabLayoutPratica.getTabAt(2)).getIcon()).setTint(getResources().getColor(R.color.colorAccent, getTheme()));
    }

    private void showAlertCercaPratica() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Pratica");
        alertDialog.setMessage("Inserisci il numero pratica");

        LinearLayout layout = new LinearLayout(this);
        // setPadding takes pixels, so this is 48 px on every side, not 48 dp.
        int padding = 48;
        layout.setPadding(padding, padding, padding, padding);
        layout.setOrientation(LinearLayout.VERTICAL);

        final EditText editTextNumeroPratica = new EditText(this);
        editTextNumeroPratica.setHint("Numero pratica");
        // A number-only keyboard limits input to digits.
        editTextNumeroPratica.setInputType(InputType.TYPE_CLASS_NUMBER);

        layout.addView(editTextNumeroPratica);
        alertDialog.setView(layout);

        alertDialog.setPositiveButton("Cerca", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Contacts are cleared on every submitted search, even if the case is then not
                // found.
                Constants.contatti = null;

                StringBuilder numeroPraticaApp = new StringBuilder(editTextNumeroPratica.getText().toString());

                // Left-pads with zeros to ten characters, for example "123" becomes "0000000123".
                // Longer input is left unchanged, and empty input becomes ten zeros.
                while (numeroPraticaApp.length() < 10) {
                    numeroPraticaApp.insert(0, "0");
                }

                String numeroPratica = numeroPraticaApp.toString();

                AsyncResponse delegate = new AsyncResponse() {
                    @Override
                    public void processFinish(Object output) {
                        PraticaDTO praticaDTO = (PraticaDTO) output;

                        // A null codicePratica means no match. The error is shown and the current
                        // case in Constants.pratica is kept.
                        if (praticaDTO.getCodicePratica() != null) {
                            Constants.pratica = praticaDTO;
                            // Relaunching with the same intent and finishing this instance reruns
                            // onCreate against the new Constants.pratica.
                            startActivity(getIntent());
                            finish();
                        } else {
                            MessageUtils.getMessage(constraintLayoutPratica, getString(R.string.msg_errore_pratica)).show();
                        }
                    }
                };
                new AsyncWSGetPraticaByNumero(delegate, numeroPratica, PraticaActivity.this).execute();
            }

        });

        alertDialog.setNegativeButton("Annulla", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes only the dialog. If no case was loaded, the activity stays open without
                // one, and the menu search can reopen the dialog.
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

}
