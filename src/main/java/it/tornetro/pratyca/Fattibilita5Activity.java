/*
 * Runs the last step of the feasibility flow: it reads flow state left in Constants by earlier
 * screens, takes the client's birth date and asks a web service whether a product can be offered.
 * onCreate chooses what to show from Constants.aBCoD and completes the product code. The date
 * picker fills the birth date field. The Verify button turns that field into an age in months,
 * builds the full product code and starts the request. The asynchronous callback then compares the
 * age with the product's maximum age and shows the product name, its note, or "not foreseen".
 */
package it.tornetro.pratyca;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import it.tornetro.pratyca.client.AssumibilitaProdottoDTO;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.KeyBoardUtils;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.utils.StringUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSFindAssumibilitaProdottoByPKAndDataNascita;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fattibilita5Activity extends AppCompatActivity {

	private ConstraintLayout constraintLayoutFattibilita5;
	private TextView textViewDataRinnovo;
	private EditText editTextDataDiNascitaDelCliente;
	private TextView textViewNomeProdotto;
	private TextView textViewRisultato;
	private Button buttonTornaAllaHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fattibilita5);

		this.constraintLayoutFattibilita5 = findViewById(R.id.constraintLayoutFattibilita5);

		Toolbar toolbarFattibilita5 = findViewById(R.id.toolbarFattibilita5);
		setSupportActionBar(toolbarFattibilita5);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		TextView textViewIlClientePuoRinnovare = findViewById(R.id.textViewFattibilita5IlClientePuoRinnovare);
		textViewDataRinnovo = findViewById(R.id.textViewFattibilita5DataRinnovo);
		editTextDataDiNascitaDelCliente = findViewById(R.id.editTextFattibilita5DataDiNascitaDelCliente);
		Button buttonVerifica = findViewById(R.id.buttonFattibilita5Verifica);
		textViewNomeProdotto = findViewById(R.id.textViewFattibilita5NomeProdotto);
		textViewRisultato = findViewById(R.id.textViewFattibilita5Risultato);
		buttonTornaAllaHome = findViewById(R.id.buttonFattibilita5TornaAllaHome);

		// The picker's starting fields are set to today, so the first time it opens it shows the
		// current date.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		Calendar calendar = Calendar.getInstance();
		// With no default branch, any other value leaves the layout as inflated. "A" and "B" only
		// differ in the first half of the product code and the label. The month is passed as 1..12
		// because Calendar.MONTH is zero-based.
		switch (Constants.aBCoD) {
			case "A":
				Constants.codiceProdottoFattibilitaParte1 = "AA";
				textViewIlClientePuoRinnovare.setText(R.string.ilClientePuoRinnovareLaCessioneADecorrereDaLabel);
				textViewDataRinnovo.setText(String.format(Locale.ITALY, "%s %d", StringUtils.getMonthStringFromMonthNumber(Constants.calDataDecorrenzaNew.get(Calendar.MONTH) + 1), Constants.calDataDecorrenzaNew.get(Calendar.YEAR)));
				textViewDataRinnovo.setVisibility(View.VISIBLE);
				buttonTornaAllaHome.setVisibility(View.INVISIBLE);
				break;
			case "B":
				Constants.codiceProdottoFattibilitaParte1 = "BB";
				textViewIlClientePuoRinnovare.setText(R.string.ilClientePuoRinnovareLaDelegaADecorrereDaLabel);
				textViewDataRinnovo.setText(String.format(Locale.ITALY, "%s %d", StringUtils.getMonthStringFromMonthNumber(Constants.calDataDecorrenzaNew.get(Calendar.MONTH) + 1), Constants.calDataDecorrenzaNew.get(Calendar.YEAR)));
				textViewDataRinnovo.setVisibility(View.VISIBLE);
				buttonTornaAllaHome.setVisibility(View.INVISIBLE);
				break;
			case "C":
				// The calendar starts from today: the day is fixed to the 1st first, so copying month
				// and year cannot roll over on the 29th-31st. add() carries into the year: March
				// minus 5 months gives October of the previous year.
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.MONTH, Constants.calDataDecorrenzaNew.get(Calendar.MONTH));
				calendar.set(Calendar.YEAR, Constants.calDataDecorrenzaNew.get(Calendar.YEAR));
				calendar.add(Calendar.MONTH, -5);
				textViewIlClientePuoRinnovare.setText(getString(R.string.ilClienteNonPuoAncoraRinnovareIlPrestito, StringUtils.getMonthStringFromMonthNumber(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.YEAR))));
				textViewDataRinnovo.setText(String.format(Locale.ITALY, "%s %d", StringUtils.getMonthStringFromMonthNumber(Constants.calDataDecorrenzaNew.get(Calendar.MONTH) + 1), Constants.calDataDecorrenzaNew.get(Calendar.YEAR)));
				textViewDataRinnovo.setVisibility(View.VISIBLE);
				editTextDataDiNascitaDelCliente.setVisibility(View.GONE);
				buttonVerifica.setVisibility(View.GONE);
				buttonTornaAllaHome.setVisibility(View.VISIBLE);
				break;
			// Both "D" variants fold back to "D" once they have fixed the first half of the
			// product code, and they hide the renewal text.
			case "DA":
				Constants.aBCoD = "D";
				Constants.codiceProdottoFattibilitaParte1 = "AA";
				textViewIlClientePuoRinnovare.setVisibility(View.GONE);
				textViewDataRinnovo.setVisibility(View.GONE);
				break;
			case "DB":
				Constants.aBCoD = "D";
				Constants.codiceProdottoFattibilitaParte1 = "BB";
				textViewIlClientePuoRinnovare.setVisibility(View.GONE);
				textViewDataRinnovo.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// In case "C", the value saved in aBCoDPrev is put back and then cleared before leaving.
		if (Constants.aBCoD.equals("C")) {
			Constants.aBCoD = Constants.aBCoDPrev;
			Constants.aBCoDPrev = "";
		}

		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (Constants.aBCoD.equals("C")) {
			Constants.aBCoD = Constants.aBCoDPrev;
			Constants.aBCoDPrev = "";
		}

		finish();
		return super.onOptionsItemSelected(item);
	}

	public void onClickEditTextFattibilita5DataDiNascitaDelCliente(View view) {
		KeyBoardUtils.hideSoftKeyboard(this);
		// showDialog builds the dialog through onCreateDialog once per id and reuses it after
		// that.
		showDialog(DIALOG_DATA_NASCITA);
	}

	public void onClickButtonFattibilita5Verifica(View view) {
		KeyBoardUtils.hideSoftKeyboard(this);

		// This pattern matches the text written by updateDisplayDataNascita. An empty or malformed
		// field makes parse throw, which leads to the catch block.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ITALY);
		String dataString = editTextDataDiNascitaDelCliente.getText().toString();
		try {
			Calendar today = Calendar.getInstance();
			Calendar birthDate = Calendar.getInstance();
			Date d = sdf.parse(dataString);
			birthDate.setTime(d);
			// Only year and month are used, so the day of the month is ignored. Example: born in
			// November, today in March, 64 calendar years apart: 64*12 + 2 - 10 = 760 months.
			int ageInYear = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
			int ageInMonth = ageInYear * 12 + today.get(Calendar.MONTH) - birthDate.get(Calendar.MONTH);
			new AsyncWSFindAssumibilitaProdottoByPKAndDataNascita(
					new AsyncResponse() {
						@Override
						public void processFinish(Object o) {
							// A String result carries an error message. Any other non-null result
							// is the product DTO.
							if (o instanceof String) { //Error
								MessageUtils.getMessage(constraintLayoutFattibilita5, (String) o).show();
							} else {
								if (o != null) {
									textViewNomeProdotto.setVisibility(View.VISIBLE);
									// A maximum age of zero or less means the product is not
									// offered at all.
									if (Integer.parseInt(((AssumibilitaProdottoDTO) o).getAsspEtaMassimaScadenzaPiano()) > 0) {
										int etaMassimaScadenzaPianoInMonth = Integer.parseInt(((AssumibilitaProdottoDTO) o).getAsspEtaMassimaScadenzaPiano()) * 12;
										int diff = etaMassimaScadenzaPianoInMonth - ageInMonth;
										if (diff > 0) { //Nome prodotto
											textViewNomeProdotto.setText(((AssumibilitaProdottoDTO) o).getAsspNome());
											// The remaining months are rounded down to whole years
											// and capped at 120. Example: a maximum age of 75
											// gives 900; 900 - 760 = 140; 140 - 8 = 132, which is
											// capped to 120. Fewer than 24 instalments means the
											// product is not foreseen; for instance, a diff of 23
											// gives 12.
											int numeroRate = diff - (diff % 12);
											if (numeroRate > 120) {
												numeroRate = 120;
											}
											if (numeroRate >= 24) {
												textViewRisultato.setVisibility(View.VISIBLE);
												// A note of "0" leaves the result text as it was,
												// while the view is still made visible.
												if (!"0".equals(((AssumibilitaProdottoDTO) o).getAsspNote()))
													textViewRisultato.setText(((AssumibilitaProdottoDTO) o).getAsspNote());
											} else {
												textViewRisultato.setVisibility(View.INVISIBLE);
												textViewNomeProdotto.setText(R.string.prodottoNonPrevisto);
											}
										} else {
											textViewRisultato.setVisibility(View.INVISIBLE);
											textViewNomeProdotto.setText(R.string.prodottoNonPrevisto);
										}
									} else {
										textViewRisultato.setVisibility(View.INVISIBLE);
										textViewNomeProdotto.setText(R.string.prodottoNonPrevisto);
									}
								}

								// The home button is shown after every non-error response,
								// including a null one.
								buttonTornaAllaHome.setVisibility(View.VISIBLE);
							}
						}
					}
					, Constants.codiceProdottoFattibilitaParte1 + Constants.codiceProdottoFattibilitaParte2
					, new SimpleDateFormat("yyyy-MM-dd", Locale.ITALY).format(birthDate.getTime()), this).execute();
		} catch (Exception e) {
			MessageUtils.getMessage(view, getString(R.string.msg_errore_formato_data)).show();
			// A bad date hides every result view and the home button, so no earlier outcome is
			// left on screen.
			textViewDataRinnovo.setVisibility(View.INVISIBLE);
			textViewNomeProdotto.setVisibility(View.INVISIBLE);
			textViewRisultato.setVisibility(View.INVISIBLE);
			buttonTornaAllaHome.setVisibility(View.INVISIBLE);
		}
	}

	public void onClickButtonFattibilita5TornaAllaHome(View view) {
		Intent intent = new Intent(getBaseContext(), HomeActivity.class);
		// navigateUpTo closes this screen and every activity above HomeActivity in the task, if
		// HomeActivity is already there.
		navigateUpTo(intent);
	}

	/**
	 * These are the date picker's current fields. mMonth is zero-based, as Calendar uses it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private final int DIALOG_DATA_NASCITA = 1;

	protected final DatePickerDialog.OnDateSetListener mDateSetListenerDataNascita = new DatePickerDialog.OnDateSetListener() {

		// The chosen date is stored so that it can be written into the field.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplayDataNascita();
		}
	};

	// updates the date in the birth date EditText
	protected void updateDisplayDataNascita() {
		// The day and month get a leading zero when they are below 10, and the month is shifted to
		// 1..12. A year below 1000 gets leading zeros; for example, 987 becomes "0987".
		String sYear = mYear + "";
		String sDay;
		String sMonth;
		if (mDay < 10) {
			sDay = "0" + mDay;
		} else {
			sDay = mDay + "";
		}
		if (mMonth + 1 < 10) {
			sMonth = "0" + (mMonth + 1);
		} else {
			sMonth = (mMonth + 1) + "";
		}
		if (mYear < 1000) {
			sYear = "0" + mYear;
		}
		if (mYear < 100) {
			sYear = "00" + mYear;
		}
		if (mYear < 1) {
			sYear = "000" + mYear;
		}
		editTextDataDiNascitaDelCliente.setText(String.format("%s/%s/%s", sDay, sMonth, sYear));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_DATA_NASCITA:
				// The picker opens on the stored fields and reports back through
				// mDateSetListenerDataNascita. Any other id gives no dialog.
				return new DatePickerDialog(this, mDateSetListenerDataNascita, mYear, mMonth, mDay);
		}
		return null;
	}

}
