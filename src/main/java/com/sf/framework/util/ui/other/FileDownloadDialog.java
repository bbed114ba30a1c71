/*
 * Lets the user save a file fetched over HTTP. setURLConnection sends a GET, fills the icon, type,
 * name and size labels from the response headers, and keeps the response for the save step. The
 * save button's doOkEvent asks for a target file and copies the response body there on a new
 * thread. That thread posts the running byte count and the final alert back to the JavaFX thread
 * with Platform.runLater. The response and request are shared fields, so setURLConnection must run
 * before save or cancel is used, and doOkEvent returns at once while httpResponse is null.
 */
package com.sf.framework.util.ui.other;

import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.core.transport.HttpTransporterFactory;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.util.resource.ResourceUtil;
import com.sf.framework.util.ui.FXUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.stage.FileChooser;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings("restriction")
public class FileDownloadDialog extends AnchorPane {
    private Label fileLength;
    private Logger logger = LoggerFactory.getLogger(FileDownloadDialog.class);
    private Label lb_image;
    private Label fileName;
    private Label fileType;
    private Label downloadLabel;
    private Label downlength;
    private HttpResponse httpResponse;
    /**
     * Running count of bytes written by the download thread, which the progress label displays.
     */
    long readFileLength = 0;
    private HttpGet get;
    /**
     * Icons for the file-type label, chosen in setURLConnection by the Content-Type prefix.
     */
    Image imgTypeWord = FXUtil.getGobalFXImage("word_type_icon.png");
    Image imgTypeExcel = FXUtil.getGobalFXImage("excel_type_icon.png");
    Image imgTypeRar = FXUtil.getGobalFXImage("rar_type_icon.png");
    Image imgTypePdf = FXUtil.getGobalFXImage("pdf_type_icon.png");
    Image imgTypeNone = FXUtil.getGobalFXImage("none_type_icon.png");

    public FileDownloadDialog() {
        // Pref and max are both 450 by 210, matching the fixed coordinates given to each label
        // below.
        setPrefSize(450.0, 210.0);
        setMaxSize(450.0, 210.0);
        final ObservableList<Node> children = getChildren();
        Label lb_tip = new Label();
        lb_tip.setText(ResourceUtil.getMessage("download.saving.tip"));
        lb_tip.resizeRelocate(25, 10, 360, 20);

        children.add(lb_tip);
        // 左侧文件图片
        lb_image = new Label();
        lb_image.resizeRelocate(25, 40, 60, 60);
        children.add(lb_image);
        // 右侧 文件名称、类型、大小
        Label lb_fileName = new Label();
        lb_fileName.setText(ResourceUtil.getMessage("download.saving.filename"));
        lb_fileName.resizeRelocate(100, 40, 70, 20);
        children.add(lb_fileName);
        fileName = new Label();
        fileName.resizeRelocate(170, 40, 230, 20);
        children.add(fileName);

        Label lb_fileType = new Label();
        lb_fileType.setText(ResourceUtil.getMessage("download.saving.filetype"));
        lb_fileType.resizeRelocate(100, 65, 70, 20);
        children.add(lb_fileType);
        fileType = new Label();
        fileType.resizeRelocate(170, 65, 230, 20);
        children.add(fileType);

        Label lb_fileLength = new Label();
        lb_fileLength.setText(ResourceUtil.getMessage("download.saving.filelength"));
        lb_fileLength.resizeRelocate(100, 90, 70, 20);
        children.add(lb_fileLength);
        fileLength = new Label();
        fileLength.resizeRelocate(170, 90, 90, 20);
        children.add(fileLength);

        downloadLabel = new Label();
        downloadLabel.setText(ResourceUtil.getMessage("download.saving.downlength"));
        downloadLabel.resizeRelocate(260, 90, 60, 20);
        // The downloaded-bytes caption and its value stay hidden until the user picks a target
        // file in doOkEvent.
        downloadLabel.setVisible(false);
        children.add(downloadLabel);

        downlength = new Label();
        downlength.resizeRelocate(320, 90, 80, 20);
        downlength.setVisible(false);
        children.add(downlength);
        // 按钮
        HBox hBox = new HBox();
        final Button okBtn = new Button();
        final Button cancelBtn = new Button();

        okBtn.setPrefSize(90, 25);
        cancelBtn.setPrefSize(90, 25);

        okBtn.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                doOkEvent();
            }

        });
        cancelBtn.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                closeWindow();
            }
        });
        hBox.setAlignment(Pos.CENTER_RIGHT);
        hBox.getChildren().addAll(okBtn, cancelBtn);
        hBox.setSpacing(15);
        children.add(hBox);

        FXUtil.layoutAnchorPane(hBox, 10D, null, 10D, 10D);

        // The dialog.doneCancel message holds several captions split on '|', and the second one
        // labels the cancel button, so the message must contain at least one '|'.
        String[] doneCancel = GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|");
        String message = ResourceUtil.getMessage("download.saving.save");
        okBtn.setText(message);
        cancelBtn.setText(doneCancel[1]);
    }

    /**
     * Returns "Error" when the request fails, the status is not 200, or Content-Disposition gives
     * neither a file name nor a size; otherwise it returns an empty string.
     */
    public String setURLConnection(String conn) {
        DefaultHttpClient client = HttpTransporterFactory.getClient();
        get = new HttpGet(conn);
        boolean isConnSuc = false;
        try {
            // The response is kept in a field because doOkEvent later streams its entity to disk.
            httpResponse = client.execute(get);
            isConnSuc = httpResponse.getStatusLine().getStatusCode() == 200;
        } catch (IOException e) {
            logger.error(e, "downloadTemplate err");
        } finally {
            // This return inside finally covers both an IOException and a non-200 status; on
            // success, control falls through to read the headers.
            if (!isConnSuc) {
                logger.error("连接" + conn + " 失败!");
                return "Error";
            }
        }
        Header contentType = httpResponse.getEntity().getContentType();
        // A missing Content-Type leaves the icon and type label unchanged. Types match by prefix,
        // so application/pdf followed by parameters still picks the PDF icon.
        String fileType = contentType == null ? null : contentType.getValue();
        if (fileType != null) {
            if (fileType.startsWith("application/msword")) {
                // word
                lb_image.setGraphic(new ImageView(imgTypeWord));
                this.fileType.setText(ResourceUtil.getMessage("download.saving.ms.word"));
            } else if (fileType.startsWith("application/vnd.ms-excel")) {
                // .xls
                lb_image.setGraphic(new ImageView(imgTypeExcel));
                this.fileType.setText(ResourceUtil.getMessage("download.saving.ms.excel"));
            } else if (fileType.startsWith("application/octet-stream")) {
                // binary
                lb_image.setGraphic(new ImageView(imgTypeRar));
                this.fileType.setText(ResourceUtil.getMessage("download.saving.ms.rar"));
            } else if (fileType.startsWith("application/pdf")) {
                lb_image.setGraphic(new ImageView(imgTypePdf));
                this.fileType.setText(ResourceUtil.getMessage("download.saving.adobeReader"));
            } else {
                lb_image.setGraphic(new ImageView(imgTypeNone));
                this.fileType.setText(ResourceUtil.getMessage("download.saving.unknowType"));
            }
        }

        // Empty strings mean not found, and either value alone is enough for success, with the
        // other label left blank.
        String fileName = "";
        String sizeKB = "";
        Header[] headers = httpResponse.getAllHeaders();
        for (Header h : headers) {
            // Only Content-Disposition is read. Its name, filename and size parameters are matched
            // case-insensitively, and a later element that has them replaces earlier values.
            if ("Content-Disposition".equalsIgnoreCase(h.getName())) {
                HeaderElement[] elements = h.getElements();
                for (HeaderElement he : elements) {
                    // These lookups only log; the values actually used come from the loop below.
                    logger.info(String.valueOf(he.getParameterByName("fileName")));
                    logger.info(String.valueOf(he.getParameterByName("size")));
                    NameValuePair[] params = he.getParameters();
                    for (NameValuePair param : params) {
                        logger.info(param.getName() + "  " + param.getValue());
                        if ("filename".equalsIgnoreCase(param.getName())) {
                            fileName = param.getValue();
                        } else if ("size".equalsIgnoreCase(param.getName())) {
                            sizeKB = param.getValue();
                        }
                        // Once both name and size are set, the parameter loop stops. For example,
                        // with filename=a.xls and then size=12, it breaks after size and ignores
                        // any later parameters of that element, while later elements and headers
                        // are still read.
                        if ("".equals(sizeKB) || "".equals(fileName)) {
                        } else {
                            break;
                        }
                    }
                }
            }
        }

        if ("".equals(sizeKB) && "".equals(fileName)) {
            return "Error";
        } else {
            // The size is shown exactly as the header sent it, with no unit conversion.
            fileLength.setText(sizeKB);
            this.fileName.setText(fileName);
            return "";
        }
    }

    public void whenClosed() {
        // Aborting the GET shuts its connection, so a body not yet read can no longer be read.
        get.abort();
    }

    private void closeWindow() {
        // The request is aborted before the window closes, so cancelling also ends the connection
        // opened by setURLConnection.
        whenClosed();
        FXUtil.closeWindow(FileDownloadDialog.this);
    }

    protected void doOkEvent() {
        if (httpResponse == null) {
            return;
        }
        // 下载文件
        final FileChooser fileChooser = new FileChooser();
        // The save dialog proposes the name taken from Content-Disposition; a cancelled chooser
        // returns null and nothing is downloaded.
        fileChooser.setInitialFileName(fileName.getText());
        final File saveFile = fileChooser.showSaveDialog(FXClientFrame.getInstance());
        if (saveFile == null) {
            return;
        }
        downloadLabel.setVisible(true);
        downlength.setVisible(true);
        // The copy runs off the JavaFX thread so the dialog stays responsive, and every label
        // change from inside it goes through Platform.runLater.
        new Thread() {
            public void run() {
                BufferedInputStream bufReader = null;
                BufferedOutputStream bufWriter = null;
                try {
                    int readLen = 4 * 1024;
                    bufReader = new BufferedInputStream(httpResponse.getEntity().getContent());
                    bufWriter = new BufferedOutputStream(new FileOutputStream(saveFile));
                    // 缓存大小
                    byte[] buffer = new byte[readLen];
                    int n = -1;
                    // read returns -1 only at end of stream, and n is the count actually filled,
                    // which is all that gets written. For example, a 10,000-byte body may arrive
                    // as reads of 4096, 4096 and 1808.
                    while ((n = bufReader.read(buffer, 0, readLen)) > -1) {
                        bufWriter.write(buffer, 0, n);
                        readFileLength += n;
                        // One runLater per chunk. The lambda reads the shared field when it runs,
                        // so the label may already show a later total than this chunk's.
                        Platform.runLater(() -> downlength.setText(String.valueOf(readFileLength)));
                    }
                    // Flushing pushes the buffered tail into the file before the success alert is
                    // shown.
                    bufWriter.flush();
                    Platform.runLater(() -> {
                        FXUtil.showAlert(FileDownloadDialog.this, ResourceUtil.getMessage("download.saving.ok"));
                        closeWindow();
                    });
                } catch (Exception e) {
                    // Any failure, such as an aborted request or an unwritable file, leaves the
                    // dialog open with the progress labels cleared and hidden.
                    logger.warn(e);
                    Platform.runLater(() -> {
                        FXUtil.showError(FileDownloadDialog.this, ResourceUtil.getMessage("download.saving.fail"));
                        downlength.setText("");
                        downloadLabel.setVisible(false);
                        downlength.setVisible(false);
                    });
                } finally {
                    // Close errors are swallowed so both streams get a close attempt and the
                    // request is still aborted.
                    if (bufReader != null) {
                        try {
                            bufReader.close();
                        } catch (IOException e) {
                        }
                    }
                    if (bufWriter != null) {
                        try {
                            bufWriter.close();
                        } catch (IOException e) {
                        }
                    }
                    // The request is aborted after every attempt, success or failure, so its
                    // connection is not left open.
                    get.abort();
                }
            }
        }.start();
    }
}
