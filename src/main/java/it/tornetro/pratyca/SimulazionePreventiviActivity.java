/*
 * Lists the quotes in Constants.preventivi and lets the user pick one for
 * SimulazionePreventivoActivity. A tap stores the chosen ImportiPraticaDTO in
 * Constants.preventivo. When the simulation filter has no residual capital, the tap opens the next
 * activity directly. Otherwise a criteria check runs on the service first, and the next activity
 * opens only if the check is passed. A RESULT_OK from that activity closes this one with
 * RESULT_OK, passing success up the chain. A set Constants.contattoInserito flag also closes it on
 * resume.
 */
package it.tornetro.pratyca;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.tornetro.pratyca.client.CritAssApplicatoSmallVO;
import it.tornetro.pratyca.client.ImportiPraticaDTO;
import it.tornetro.pratyca.client.PraticaCriterioAssuntivoDTO;
import it.tornetro.pratyca.preventivi.AdapterPreventivi;
import it.tornetro.pratyca.preventivi.RowItemPreventivi;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSReliableCriteriAssuntiviByPratica;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SimulazionePreventiviActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    // GRAFICA
    private ConstraintLayout constraintLayoutSimulazionePreventivi;

    // DATI
    private List<RowItemPreventivi> preventivi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simulazione_preventivi);

        constraintLayoutSimulazionePreventivi = findViewById(R.id.constraintLayoutSimulazionePreventivi);

        Toolbar toolBarSimulazionePreventivi = findViewById(R.id.toolbarSimulazionePreventivi);
        setSupportActionBar(toolBarSimulazionePreventivi);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ListView listViewPreventivi = findViewById(R.id.listViewSimulazionePreventiviPreventivi);

        // Estrazione dati per la ListView
        preventivi = new ArrayList<>(Constants.preventivi.size());
        for (ImportiPraticaDTO im : Constants.preventivi) {
            RowItemPreventivi item = new RowItemPreventivi(im.getDescrizioneProdotto(), im.getDescrizioneAssicurazioneImpCre(),
                    new BigDecimal(im.getImportoNetto()), im);
            preventivi.add(item);
        }
        // Cleared so that no earlier selection remains until a row is tapped.
        Constants.preventivo = null;

        AdapterPreventivi adapter = new AdapterPreventivi(SimulazionePreventiviActivity.this, preventivi);
        listViewPreventivi.setAdapter(adapter);
        listViewPreventivi.setOnItemClickListener(SimulazionePreventiviActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller receives RESULT_CANCELED.
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag is not reset here, so while it stays set, every return to this activity closes
        // it.
        if (Constants.contattoInserito) {
            SimulazionePreventiviActivity.this.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored before either branch so that SimulazionePreventivoActivity can read the
        // selection.
        Constants.preventivo = preventivi.get(position).getImportiPraticaDTO();

        // A null or empty residual capital skips the server criteria check.
        if (Constants.filtroSimulazioneDTO.getCapitaleScadere() == null || Constants.filtroSimulazioneDTO.getCapitaleScadere().isEmpty()) {
            Intent intentSimulazionePreventivo = new Intent(SimulazionePreventiviActivity.this, SimulazionePreventivoActivity.class);
            startActivityForResult(intentSimulazionePreventivo, Constants.NUOVA_SIMULAZIONE);
        } else {
            // The request mixes the chosen quote's amounts with filter values. The filter's agency
            // code and duration must be non-null, because toString is called on them.
            PraticaCriterioAssuntivoDTO praticaCriterioAssuntivoDTO = new PraticaCriterioAssuntivoDTO();
            praticaCriterioAssuntivoDTO.setPrtImportoNetto(preventivi.get(position).getNettoErogato().toString());
            // importi
            praticaCriterioAssuntivoDTO.setPrtImportoRata(Constants.filtroSimulazioneDTO.getImportoRata()); //(selezione utente)
            // marca/age
            praticaCriterioAssuntivoDTO.setPrtAgeCodice(Constants.filtroSimulazioneDTO.getCodiceAgenzia().toString()); //filtro selezione
            // prodotto
            praticaCriterioAssuntivoDTO.setPrtCodiceGruppoProdotto(Constants.filtroSimulazioneDTO.getCodiceGruppoProdotto()); //filtro
            praticaCriterioAssuntivoDTO.setPrtImportoInteressi(preventivi.get(position).getImportiPraticaDTO().getInteressiScalari());
            praticaCriterioAssuntivoDTO.setPrtMontanteLordo(preventivi.get(position).getImportiPraticaDTO().getMontante());
            praticaCriterioAssuntivoDTO.setPrtNumeroRate(Constants.filtroSimulazioneDTO.getDurata().toString()); //filtro
            praticaCriterioAssuntivoDTO.setPrtPrCodice(preventivi.get(position).getImportiPraticaDTO().getCodiceProdotto());
            praticaCriterioAssuntivoDTO.setPrtTpprDescrizione(preventivi.get(position).getImportiPraticaDTO().getDescrizioneProdotto());
            praticaCriterioAssuntivoDTO.setPragFlagAttivo(true);
            praticaCriterioAssuntivoDTO.setTipoProvvigione("C");
            praticaCriterioAssuntivoDTO.setPragProvApplicata(preventivi.get(position).getImportiPraticaDTO().getProvvigioniImp());
            // Alimentatore
            praticaCriterioAssuntivoDTO.setAlimCategoriaProdotto("C");
            praticaCriterioAssuntivoDTO.setAlimFlagEstingue("S");
            praticaCriterioAssuntivoDTO.setAlimImportoResiduo(Constants.filtroSimulazioneDTO.getCapitaleScadere());

            AsyncResponse delegate = new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    // A String result is an error message shown as is. Otherwise the result is a
                    // CritAssApplicatoSmallVO: its outcome is always shown, and only a passed
                    // check opens the next activity.
                    if (output instanceof String) {
                        MessageUtils.getMessage(constraintLayoutSimulazionePreventivi, (String) output).show();
                    } else {
                        MessageUtils.getMessage(constraintLayoutSimulazionePreventivi, "Esito: " + ((CritAssApplicatoSmallVO) output).getSuperato()).show();
                        if (((CritAssApplicatoSmallVO) output).getSuperato()) {
                            Intent intentSimulazionePreventivo = new Intent(SimulazionePreventiviActivity.this, SimulazionePreventivoActivity.class);
                            startActivityForResult(intentSimulazionePreventivo, Constants.NUOVA_SIMULAZIONE);
                        }
                    }
                }
            };
            new AsyncWSReliableCriteriAssuntiviByPratica(delegate, SimulazionePreventiviActivity.this, praticaCriterioAssuntivoDTO).execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and results are ignored, so after a cancel the list stays open for
        // another choice.
        if (requestCode == Constants.NUOVA_SIMULAZIONE){ // se arriva da SimulazionePreventivoActivity, chiude questa activity propagando il risultato
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

}
