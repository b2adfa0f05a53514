/*
 * Shows the details of the current pratica held in the shared static Constants.pratica.
 * onCreateView inflates tab_pratica_dettagli, looks up a caption TextView and a value TextView for
 * each detail, then calls showPratica to fill them. Values are read once per view creation, so a
 * later change to Constants.pratica shows only when the view is created again. When
 * Constants.pratica is null nothing is filled, and the captions keep the visibility the layout
 * gives them.
 */
package it.tornetro.pratyca.pratica;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.tornetro.pratyca.R;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.StringUtils;

public class TabPraticaDettagli extends Fragment {
    
	// TextView
	private TextView textViewPraticaDettagliCedenteLabel;
	/**
	 * Caption views, made visible by showPratica only when a pratica exists.
	 */
	private TextView textViewNumeroRateLabel;
	private TextView textViewImportoRataLabel;
	private TextView textViewMontanteLabel;
	private TextView textViewTANLabel;
	private TextView textViewTEGLabel;
	private TextView textViewTAEGLabel;
	private TextView textViewSoggettoPaganteLabel;
	private TextView textViewProdottoLabel;
	private TextView textViewStatoLabel;
	private TextView textViewDataCaricamentoLabel;
	private TextView textViewDataPerfezionamentoLabel;
	private TextView textViewDataDecorrenzaLabel;
	/**
	 * Value views, each filled from the matching pratica getter.
	 */
	private TextView textViewPraticaDettagliCedente;
	private TextView textViewNumeroRate;
	private TextView textViewImportoRata;
	private TextView textViewMontante;
	private TextView textViewTAN;
	private TextView textViewTEG;
	private TextView textViewTAEG;
	private TextView textViewSoggettoPagante;
	private TextView textViewProdotto;
	private TextView textViewStato;
	private TextView textViewDataCaricamento;
	private TextView textViewDataPerfezionamento;
	private TextView textViewDataDecorrenza;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.tab_pratica_dettagli, container, false);
		
		// Every lookup must finish before showPratica runs, since it writes to these fields
		// without null checks.
		this.textViewPraticaDettagliCedenteLabel = view.findViewById(R.id.textViewPraticaDettagliCedenteLabel); 
		this.textViewNumeroRateLabel = view.findViewById(R.id.textViewPraticaDettagliNumeroRateLabel);
		this.textViewImportoRataLabel = view.findViewById(R.id.textViewPraticaDettagliImportoRataLabel);
		this.textViewMontanteLabel = view.findViewById(R.id.textViewPraticaDettagliMontanteLabel);
		this.textViewTANLabel = view.findViewById(R.id.textViewPraticaDettagliTANLabel);
		this.textViewTEGLabel = view.findViewById(R.id.textViewPraticaDettagliTEGLabel);
		this.textViewTAEGLabel = view.findViewById(R.id.textViewPraticaDettagliTAEGLabel);
		this.textViewSoggettoPaganteLabel = view.findViewById(R.id.textViewPraticaDettagliSoggettoPaganteLabel);
		this.textViewProdottoLabel = view.findViewById(R.id.textViewPraticaDettagliProdottoLabel);
		this.textViewStatoLabel = view.findViewById(R.id.textViewPraticaDettagliStatoLabel);
		this.textViewDataCaricamentoLabel = view.findViewById(R.id.textViewPraticaDettagliDataCaricamentoLabel);
		this.textViewDataPerfezionamentoLabel = view.findViewById(R.id.textViewPraticaDettagliDataPerfezionamentoLabel);
		this.textViewDataDecorrenzaLabel = view.findViewById(R.id.textViewPraticaDettagliDataDecorrenzaLabel);
		this.textViewPraticaDettagliCedente = view.findViewById(R.id.textViewPraticaDettagliCedente);
		this.textViewNumeroRate = view.findViewById(R.id.textViewPraticaDettagliNumeroRate);
		this.textViewImportoRata = view.findViewById(R.id.textViewPraticaDettagliImportoRata);
		this.textViewMontante = view.findViewById(R.id.textViewPraticaDettagliMontante);
		this.textViewTAN = view.findViewById(R.id.textViewPraticaDettagliTAN);
		this.textViewTEG = view.findViewById(R.id.textViewPraticaDettagliTEG);
		this.textViewTAEG = view.findViewById(R.id.textViewPraticaDettagliTAEG);
		this.textViewSoggettoPagante = view.findViewById(R.id.textViewPraticaDettagliSoggettoPagante);
		this.textViewProdotto = view.findViewById(R.id.textViewPraticaDettagliProdotto);
		this.textViewStato = view.findViewById(R.id.textViewPraticaDettagliStato);
		this.textViewDataCaricamento = view.findViewById(R.id.textViewPraticaDettagliDataCaricamento);
		this.textViewDataPerfezionamento = view.findViewById(R.id.textViewPraticaDettagliDataPerfezionamento);
		this.textViewDataDecorrenza = view.findViewById(R.id.textViewPraticaDettagliDataDecorrenza);


		// Run here so the text is in place before the view is returned and shown.
		showPratica();
		
        return view;
    }
	
    /**
     * Copies fields of Constants.pratica into the value views, formatting money, rates and dates
     * through StringUtils.
     */
    private void showPratica() {
    	// With no pratica loaded the method does nothing, leaving captions and values as inflated.
    	if(Constants.pratica != null){
			
    		// All thirteen captions are switched on together, matching the thirteen value views
    		// filled below.
    		this.textViewPraticaDettagliCedenteLabel.setVisibility(View.VISIBLE);
    		this.textViewNumeroRateLabel.setVisibility(View.VISIBLE);
    		this.textViewImportoRataLabel.setVisibility(View.VISIBLE);
    		this.textViewMontanteLabel.setVisibility(View.VISIBLE);
    		this.textViewTANLabel.setVisibility(View.VISIBLE);
    		this.textViewTEGLabel.setVisibility(View.VISIBLE);
    		this.textViewTAEGLabel.setVisibility(View.VISIBLE);
    		this.textViewSoggettoPaganteLabel.setVisibility(View.VISIBLE);
    		this.textViewProdottoLabel.setVisibility(View.VISIBLE);
    		this.textViewStatoLabel.setVisibility(View.VISIBLE);
    		this.textViewDataCaricamentoLabel.setVisibility(View.VISIBLE);
    		this.textViewDataPerfezionamentoLabel.setVisibility(View.VISIBLE);
    		this.textViewDataDecorrenzaLabel.setVisibility(View.VISIBLE);

			
			// Name, payer, product and status are shown as returned, with no formatting.
			this.textViewPraticaDettagliCedente.setText(Constants.pratica.getNominativoCedente());
			this.textViewNumeroRate.setText(Constants.pratica.getNumeroRate());
			// Amounts go through formatCurrency and the three rates below through
			// formatPercentage, so display rules for money and percentages live in StringUtils.
			this.textViewImportoRata.setText(StringUtils.formatCurrency(Constants.pratica.getImportoRata()));
			this.textViewMontante.setText(StringUtils.formatCurrency(Constants.pratica.getMontante()));
			this.textViewTAN.setText(StringUtils.formatPercentage(Constants.pratica.getTan()));
			this.textViewTEG.setText(StringUtils.formatPercentage(Constants.pratica.getTeg()));
			this.textViewTAEG.setText(StringUtils.formatPercentage(Constants.pratica.getTaeg()));
			this.textViewSoggettoPagante.setText(Constants.pratica.getSoggettoPagante());
			this.textViewProdotto.setText(Constants.pratica.getProdotto());
			this.textViewStato.setText(Constants.pratica.getStatoPratica());
			// Dates are parsed with a seconds-plus-offset pattern and shown as day-month-year
			// only, dropping the time.
			this.textViewDataCaricamento.setText(StringUtils.changeFormatOfDateString(Constants.pratica.getDataInserimento(), 
					"yyyy-MM-dd'T'HH:mm:ssXXX", "dd-MM-yyyy"));
			this.textViewDataPerfezionamento.setText(StringUtils.changeFormatOfDateString(Constants.pratica.getDataPerfezionamento(), 
					"yyyy-MM-dd'T'HH:mm:ssXXX", "dd-MM-yyyy"));
			// When the conversion leaves this field empty, a dash is shown instead of a blank; the
			// other two dates have no such fallback.
			if(this.textViewDataPerfezionamento.getText().length() == 0)
				this.textViewDataPerfezionamento.setText("--");
			this.textViewDataDecorrenza.setText(StringUtils.changeFormatOfDateString(Constants.pratica.getDataDecorrenza(), 
					"yyyy-MM-dd'T'HH:mm:ssXXX", "dd-MM-yyyy"));
    	}

    }
}
