/*
 * Serves as the home screen. It shows the saved user name, picks a logo from the name's prefix and
 * hides the Pratica and CRM buttons when Constants.utenteNop is set. Each button resets the static
 * Constants fields that the next screen reads and then opens that screen. The CRM button first
 * fetches the contact list and passes it on through Constants.contatti.
 */
package it.tornetro.pratyca;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import it.tornetro.pratyca.client.ContattoDTO;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSGetAppuntamentoDettaglio;

import java.util.List;

public class HomeActivity extends AppCompatActivity {

	private ConstraintLayout constraintLayoutHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		this.constraintLayoutHome = findViewById(R.id.constraintLayoutHome);

		Toolbar toolbarHome = findViewById(R.id.toolbarHome);
		setSupportActionBar(toolbarHome);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		ImageView imageViewLogoTornetro = findViewById(R.id.imageViewHomeLogoTornetro);

		Button buttonPratica = findViewById(R.id.buttonHomePratica);
		Button buttonCRM = findViewById(R.id.buttonHomeCRM);

		// A missing USERNAME reads as "", which matches no prefix and leads to the default logo.
		SharedPreferences sharedPreferences = getSharedPreferences("Pratyca", Context.MODE_PRIVATE);
		toolbarHome.setSubtitle(sharedPreferences.getString("USERNAME", ""));

		if (sharedPreferences.getString("USERNAME", "").startsWith("A1_")) {
			imageViewLogoTornetro.setImageResource(R.drawable.tornetro_logo_testo_a1life);
		} else if (sharedPreferences.getString("USERNAME", "").startsWith("IGEABANCA_")) {
			imageViewLogoTornetro.setImageResource(R.drawable.tornetro_logo_testo_igea);
		} else if (sharedPreferences.getString("USERNAME", "").startsWith("BANCAANGHIARI_")) {
			imageViewLogoTornetro.setImageResource(R.drawable.tornetro_logo_testo_anghiari);
		} else {
			imageViewLogoTornetro.setImageResource(R.drawable.tornetro_logo_testo);
		}

		if (Constants.utenteNop) {
			buttonPratica.setVisibility(View.INVISIBLE);
			buttonCRM.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// These are cleared every time the screen comes back to the front. ListaContattiActivity
		// closes itself while contattoInserito is true.
		Constants.contattoInserito = false;
		Constants.preventivo = null;
	}

	public void onClickButtonHomeSimulazione(View view) {
		Constants.contatto = null;
		Intent intent = new Intent(getBaseContext(), SimulazioneDatiActivity.class);
		startActivity(intent);
	}

	public void onClickButtonHomePratica(View view) {
		Constants.pratica = null;
		Intent intent = new Intent(getBaseContext(), PraticaActivity.class);
		startActivity(intent);
	}

	public void onClickButtonHomeCRM(View view) {
		Constants.contatti = null;
		// The null filter asks for the full list. The next screen is opened only for a non-null,
		// non-error result, and it reads Constants.contatti and clears it.
		new AsyncWSGetAppuntamentoDettaglio(
				new AsyncResponse() {
					@Override
					public void processFinish(Object o) {
						if (o instanceof String) { //Error
							MessageUtils.getMessage(constraintLayoutHome, (String) o).show();
						} else {
							if (o != null) {
								Constants.contatti = (List<ContattoDTO>) o;
								Intent intent = new Intent(getBaseContext(), ListaContattiActivity.class);
								startActivity(intent);
							}
						}
					}
				}, null, this).execute();
	}

	public void onClickButtonHomeFattibilita(View view) {
		// The feasibility state is wiped so that Fattibilita5Activity does not see codes or a
		// decorrenza date left by an earlier run.
		Constants.codiceProdottoFattibilitaParte1 = "";
		Constants.codiceProdottoFattibilitaParte2 = "";
		Constants.aBCoD = "";
		Constants.calDataDecorrenzaNew = null;

		Intent intent = new Intent(getBaseContext(), Fattibilita1Activity.class);
		startActivity(intent);
	}

	public void onClickButtonHomeCalcoloDelV(View view) {
		Intent intent = new Intent(getBaseContext(), CalcoloDelVActivity.class);
		startActivity(intent);
	}
}
