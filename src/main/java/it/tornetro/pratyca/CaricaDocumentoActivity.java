/*
 * Collects camera photos for one document and sends them on as a single PDF. Each capture goes
 * from dispatchTakePictureIntent, which makes the camera write a temporary file, to
 * onActivityResult. That method loads the image, adds a faint logo, shows it for swiping and saves
 * a small JPEG copy whose name it records. The upload button runs jpgToPdf, which builds the PDF
 * from those copies. It then either stores the PDF as Base64 in a DocumentoDTO in shared static
 * state or uploads it asynchronously for the current pratica, chosen by the fromActivity extra.
 */
package it.tornetro.pratyca;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.codec.Base64;

import it.tornetro.pratyca.client.DocumentoDTO;
import it.tornetro.pratyca.swipe.OnSwipeTouchListener;
import it.tornetro.pratyca.utils.Constants;
import it.tornetro.pratyca.utils.MessageUtils;
import it.tornetro.pratyca.ws.AsyncResponse;
import it.tornetro.pratyca.ws.AsyncWSUploadDocumento;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CaricaDocumentoActivity extends AppCompatActivity {

    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Holds the PDF written by the latest jpgToPdf call, or null if that call failed.
     * generaDocumento reads this file.
     */
    private File savedPdf;
    /**
     * Points to the app's external Pictures directory and is set on each capture. jpgToPdf uses it
     * as the folder for both the saved JPEG copies and the PDF.
     */
    private File storageDir;

    private FloatingActionButton floatingActionButtonCaricaDocumentoCaricaDocumento;

    private ImageView imageViewCaricaDocumentoDocumento;

    /**
     * Each successful capture appends to both lists. immaginiStr holds the names of the JPEG
     * copies used to build the PDF, and immaginiBtm holds the watermarked bitmaps shown by
     * swiping.
     */
    private List<String> immaginiStr = new ArrayList<>();
    private List<Bitmap> immaginiBtm = new ArrayList<>();

    /**
     * Kept as a field because onActivityResult reloads the full-size photo from this URI after the
     * camera returns.
     */
    private Uri photoURI;

    /**
     * These come from the launching intent's extras and stay null without them. fromActivity picks
     * the upload path, while tipo and titolo label the document.
     */
    private String fromActivity;
    private String tipo;
    private String titolo;

    private ConstraintLayout constraintLayoutCaricaDocumento;

    private int swipeIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carica_documento);

        constraintLayoutCaricaDocumento = findViewById(R.id.constraintLayoutCaricaDocumento);

        Toolbar toolbarCaricaDocumento = findViewById(R.id.toolbarCaricaDocumento);
        setSupportActionBar(toolbarCaricaDocumento);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        imageViewCaricaDocumentoDocumento = findViewById(R.id.imageViewCaricaDocumentoDocumento);

        FloatingActionButton floatingActionButtonCaricaDocumentoAggiungiFoto = findViewById(R.id.floatingActionButtonCaricaDocumentoAggiungiFoto);
        floatingActionButtonCaricaDocumentoCaricaDocumento = findViewById(R.id.floatingActionButtonCaricaDocumentoCaricaDocumento);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tipo = extras.getString("tipo");
            titolo = extras.getString("titolo");
            fromActivity = extras.getString("fromActivity");
        }

        // A right swipe shows the previous photo and a left swipe the next one; a swipe at either
        // end is ignored. With three photos the index therefore stays between 0 and 2.
        imageViewCaricaDocumentoDocumento.setOnTouchListener(new OnSwipeTouchListener(CaricaDocumentoActivity.this) {
            @Override
            public void onSwipeRight() {
                if (swipeIndex > 0) {
                    imageViewCaricaDocumentoDocumento.setImageBitmap(immaginiBtm.get(swipeIndex - 1));
                    swipeIndex--;
                }
            }
            @Override
            public void onSwipeLeft() {
                if (swipeIndex + 1 < immaginiBtm.size()) {
                    imageViewCaricaDocumentoDocumento.setImageBitmap(immaginiBtm.get(swipeIndex + 1));
                    swipeIndex++;
                }
            }
        });

        floatingActionButtonCaricaDocumentoAggiungiFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });

        floatingActionButtonCaricaDocumentoCaricaDocumento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PDF must exist before either branch, since both read savedPdf through
                // generaDocumento(). A failed PDF, already shown as an error, stops here.
                jpgToPdf();
                if (savedPdf == null)
                    return;

                if(fromActivity.equals("simulazione"))
                    aggiungiDocumento();
                else if(fromActivity.equals("pratica")) {
                    try {
                        // The activity finishes with RESULT_OK only when the task reports a
                        // Boolean; any other output keeps the user here. generaDocumento runs
                        // while the arguments are built, before execute.
                        new AsyncWSUploadDocumento(new AsyncResponse() {
                            @Override
                            public void processFinish(Object output) {
                                if (output instanceof Boolean) {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }
                        }, CaricaDocumentoActivity.this, Constants.pratica.getCodiceFascicolo(), generaDocumento(), tipo, titolo).execute();
                    }
                    catch(Exception e){
                        MessageUtils.getMessage(constraintLayoutCaricaDocumento, getString(R.string.msg_errore_generico)).show();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            try {
                // Reads the full-size image the camera wrote to photoURI; the returned intent data
                // is not used.
                Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoURI);

                imageBitmap = addWaterMark(imageBitmap);

                immaginiBtm.add(imageBitmap);
                // The index moves to the photo just added, so the third capture sets it to 2 and
                // swiping continues from there.
                swipeIndex = immaginiBtm.size() - 1;

                imageViewCaricaDocumentoDocumento.setImageBitmap(imageBitmap);

                // This second copy, named with the NEW_ prefix and no extension, is the file
                // jpgToPdf reads. It is written at JPEG quality 20 out of 100.
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ITALY).format(new Date());
                String imageFileName = "NEW_" + "JPEG_" + timeStamp;

                storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);

                immaginiStr.add(imageFileName);

                FileOutputStream out = new FileOutputStream(storageDir + "/" + imageFileName);
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
                out.close();

                floatingActionButtonCaricaDocumentoCaricaDocumento.setVisibility(View.VISIBLE);
            }
            catch(Exception e){
                MessageUtils.getMessage(constraintLayoutCaricaDocumento, getString(R.string.msg_errore_generico)).show();
            }
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app handles the capture intent. If the temporary file cannot be
        // created, a message is shown and the camera is not started.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                MessageUtils.getMessage(constraintLayoutCaricaDocumento, getString(R.string.msg_errore_generico)).show();
            }
            if (photoFile != null) {
                // The authority string must match the configured FileProvider, or getUriForFile
                // rejects the file.
                photoURI = FileProvider.getUriForFile(this, "it.tornetro.pratyca.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // photoURI is already set, but the camera starts only when
                // Constants.verifyCameraPermission returns true.
                if(Constants.verifyCameraPermission(this))
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ITALY).format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile puts random characters between the prefix and .jpg, so two captures in
        // the same second still get separate files.
        return File.createTempFile(imageFileName,  ".jpg",  storageDir);
    }

    /**
     * Builds one page per recorded name, in capture order. An image that cannot be read is skipped
     * after a message. A failure of the writer or the document sets savedPdf to null and shows a
     * message.
     */
    private void jpgToPdf() {
        File root = new File(String.valueOf(storageDir));
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ITALY).format(new Date());
        String outputFile = "PDF_" + timeStamp + ".pdf";
        List<String> files = new ArrayList<>(immaginiStr);
        Document document = new Document();

        try {
            PdfWriter.getInstance(document, new FileOutputStream(new File(root, outputFile)));
            document.open();

            for(String f : files) {
                document.newPage();

                com.itextpdf.text.Image image = null;
                try {
                    image = com.itextpdf.text.Image.getInstance(new File(root, f).getAbsolutePath());
                } catch (Exception e) {
                    MessageUtils.getMessage(constraintLayoutCaricaDocumento, getString(R.string.msg_errore_generico)).show();
                }
                if(image != null) {
                    image.setCompressionLevel(9);
                    image.setAbsolutePosition(0, 0);
                    image.setBorderWidth(0);

                    // Images wider than tall are rotated 90 degrees: 4000 by 3000 is turned, while
                    // 3000 by 4000 is left as it is.
                    if (image.getWidth() > image.getHeight())
                        image.setRotationDegrees(90);

                    // Scales the image to fit within A4 while keeping its aspect ratio, placed at
                    // the bottom-left corner set above.
                    image.scaleToFit(PageSize.A4);
                    document.add(image);
                }
            }

            document.close();

            // savedPdf is assigned only after close succeeds, so a failed build always leaves it
            // null.
            savedPdf = new File(storageDir.toString() + "/" + outputFile);
        }
        catch(Exception e){
            savedPdf = null;
            MessageUtils.getMessage(constraintLayoutCaricaDocumento, getString(R.string.msg_errore_generico)).show();
        }
    }

    /**
     * Reads the whole PDF into a buffer sized from the file length and returns it as Base64 text.
     * A read error shows a message, but the buffer is still encoded.
     */
    private String generaDocumento() {
        byte[] contenutoPdf = new byte[(int) savedPdf.length()];

        try {
            FileInputStream fis = new FileInputStream(savedPdf);
            if(fis.read(contenutoPdf) != -1) fis.close();
        }
        catch(Exception e){
            MessageUtils.getMessage(constraintLayoutCaricaDocumento, getString(R.string.msg_errore_generico)).show();
        }

        return Base64.encodeBytes(contenutoPdf);
    }

    /**
     * Adds the document to the current contatto when one is set, otherwise to
     * Constants.documentiTemp. It then closes with RESULT_OK.
     */
    private void aggiungiDocumento(){
        DocumentoDTO documentoDTO = new DocumentoDTO();
        documentoDTO.setTipo(tipo);
        documentoDTO.setTitolo(titolo);
        documentoDTO.setDocumento(generaDocumento());
        if(Constants.contatto != null)
            Constants.contatto.getDocumenti().add(documentoDTO);
        else
            Constants.documentiTemp.add(documentoDTO);

        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns a new bitmap with the same size and config, with the logo drawn at alpha 40 out of
     * 255 in the top-left corner. The logo keeps its own size and is not scaled to the photo.
     */
    private Bitmap addWaterMark(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);

        Bitmap waterMark = BitmapFactory.decodeResource(getResources(), R.mipmap.tornetro_logo);

        Paint paint = new Paint();
        paint.setAlpha(40);

        canvas.drawBitmap(waterMark, 0, 0, paint);

        return result;
    }
}
