/*
 * Builds the notice-and-advertisement board from a UserConfig. initialize turns the config's
 * notice into a fixed-size WebView and its ads into a rotating AdBoard of image buttons, then sets
 * the root's preferred size from whichever parts were built. The StageCallback made in the
 * constructor maximizes the stage when it is shown at screen size and saves the config before
 * hiding. Saving persists the config on a background thread and stops the ad board. The never-show
 * check box writes into the same UserConfig object, so each save carries that choice.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.common.domain.ClientAd;
import com.sf.common.domain.ClientNotice;
import com.sf.common.domain.user.UserConfig;
import com.sf.framework.uishell.fx.extend.StageCallback;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.system.UserUtil;
import com.sf.framework.util.ui.FXUtil;
import com.sf.framework.util.ui.other.AdBoard;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * 
 * FXNoticeBoardController
 * <p>
 * Notice/MarketingNewsBoard的fxml控制器实现
 * </p>
 * <p>
 * com.sf.framework.uishell.fx.controller.FXNoticeBoardController<br>
 */
public class FXNoticeBoardController {

    @FXML
    private AnchorPane noticeRegion;
    
    @FXML
    private Label noticeLabel;

    @FXML
    private HBox bottomBar;

    @FXML
    private BorderPane root;

    @FXML
    private VBox center;

    @FXML
    private AnchorPane noticeContainer;
    
    @FXML
    private AnchorPane adContainer;

    @FXML
    private CheckBox neverShowCheckBox;
    
    @FXML
    private AnchorPane adRegion;
    
    @FXML
    private Label adLabel;

    @FXML
    private HBox topBar;

    /**
     * Stage hooks created once in the constructor and exposed through getWindowListener. They only
     * take effect if the hosting stage invokes them.
     */
    private StageCallback windowListener;

    private UserConfig userConfig;

    /**
     * Set by buildAdBoard every time initialize runs, even when there are no ads and the board is
     * not shown, so saveConfig stops it in either case.
     */
    private AdBoard<ClientAd> adboard;

    public FXNoticeBoardController(UserConfig userConfig) {

        this.userConfig = userConfig;
        windowListener = new StageCallback() {

            @Override
            public void beforeHide(Stage stage) {

                saveConfig();
            }

            @Override
            public void shown(Stage stage) {

                windowShown(stage);
            }
        };
    }

    /**
     * Maximizes when either stage dimension reaches the AWT screen size. For example, a 1920x900
     * stage on a 1920x1080 screen maximizes because the widths are equal.
     */
    private void windowShown(Stage stage) {

        double windowWidth = stage.getWidth();
        double windowHeight = stage.getHeight();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        double width = screenSize.getWidth();
        double height = screenSize.getHeight();

        if (windowWidth >= width || windowHeight >= height) {
            stage.setMaximized(true);
        }
    }

    @FXML
    void onClose(ActionEvent event) {
        saveConfig();
        Window window = center.getScene().getWindow();
        window.hide();
    }

    private void saveConfig() {

        // Persisting runs on a separate thread that is not joined, so the FX thread is not blocked
        // and the window may hide before the save finishes.
        Runnable r = () -> UserUtil.saveUserConfig(userConfig);
        Thread thread = new Thread(r);
        thread.setName("Save user config");
        thread.start();

        if (null != adboard) {adboard.stop();}
    }

    @FXML
    void initialize() {

        center.setAlignment(Pos.CENTER);
        // 广告页切换间隔
        Long adTrunpageInterval = userConfig.getAdTrunpageInterval();
        Long adWidth = userConfig.getAdWidth();
        Long adHeight = userConfig.getAdHeight();
        Long noticeWidth = userConfig.getNoticeWidth();
        Long noticeHeight = userConfig.getNoticeHeight();
        final Dimension noticeSize = new Dimension(noticeWidth.intValue(), noticeHeight.intValue());
        final Dimension adSize = new Dimension(adWidth.intValue(), adHeight.intValue());
        double labelHeight = 30;
        
        ClientNotice notice = userConfig.getNotice();
        Node noticeView = buildNoticeView(noticeSize, notice);
        if(null != noticeView) {
        	noticeRegion.getChildren().add(noticeView);
        	noticeSize.setSize(noticeSize.getWidth(), noticeSize.getHeight() + labelHeight + 30);
        }else {
        	noticeSize.setSize(0.0D, 0.0D);
        }
        
        Node adView = buildAdView(adTrunpageInterval, adSize);
        if(null != adView) {
        	adRegion.getChildren().add(adView);
        	adSize.setSize(adSize.getWidth(), adSize.getHeight() + labelHeight + 80);
        }else {
        	adSize.setSize(0.0D, labelHeight);
        }
        
        // Width is the larger configured width whether or not either part exists; height sums the
        // adjusted parts. For example, a 400x300 notice with 400x200 ads gives 360 + 310 = 670,
        // while no notice and no ads give 0 + 30 = 30.
        long totalWidth = noticeWidth > adWidth ? noticeWidth : adWidth;
        Double totalHeight = noticeSize.getHeight() + adSize.getHeight();
        root.setPrefSize(totalWidth, totalHeight.intValue());
        center.setStyle("-fx-border-color:lightgray;-fx-border-width:1;");
        // Only updates the in-memory config; the choice is persisted the next time saveConfig
        // runs.
        neverShowCheckBox.selectedProperty().addListener((ob, o, n) -> userConfig.setNeverShowAd(n));
        noticeRegion.setStyle("-fx-border-color:lightgray;-fx-border-width:1 0 0 0;");
    }

    /**
     * When no board is built, the ad container is handed to FXUtil.removeByParent and null is
     * returned, which makes initialize reserve only the label height for ads.
     */
    private Region buildAdView(Long adTrunpageInterval, final Dimension adSize) {

        AdBoard<ClientAd> adboard = buildAdBoard(adTrunpageInterval, adSize);
        
        if(null != adboard) {
        	adLabel.setText(SystemToolkit.getPluginJarMessage("framework", "A0298"));
            FXUtil.layoutAnchorPane(adboard);
        	return adboard;
        }
        
        FXUtil.removeByParent(adContainer);
        
        return null;
    }

    private Node buildNoticeView(final Dimension size, ClientNotice notice) {

        // Without a notice, the notice container is handed to FXUtil.removeByParent and the root's
        // top slot is cleared; initialize then counts the notice height as zero.
        if(null == notice) {
        	FXUtil.removeByParent(noticeContainer);
        	root.setTop(null);
        	return null;
        }
        
        double noticeWidth = size.getWidth();
        double noticeHeight = size.getHeight();
        WebView wv = new WebView();

        String content = notice.getContent();
        content = null == content ? "" : content;
        WebEngine engine = wv.getEngine();

        FXUtil.rebuildWebViewHyperLink(engine);
        // Content goes through FXUtil.rebuildWebContent, and the engine through
        // rebuildWebViewHyperLink, before loading. Null content is treated as an empty string.
        engine.loadContent(FXUtil.rebuildWebContent(content));

        wv.setMaxSize(noticeWidth, noticeHeight);
        wv.setMinSize(noticeWidth, noticeHeight);
        String title = CommonUtil.toString(notice.getTitle());
        FXUtil.layoutAnchorPane(wv);
        noticeLabel.setText(title);
        return wv;
    }

    /**
     * 构造展示广告的广告板
     */
    private AdBoard<ClientAd> buildAdBoard(Long adTrunpageInterval, final Dimension adSize) {

        double adWidth = adSize.getWidth();
        double adHeight = adSize.getHeight();

        // A missing or negative interval falls back to 1; zero is kept as given.
        if (null == adTrunpageInterval || adTrunpageInterval < 0L) {adTrunpageInterval = 1L;}
        adboard = new AdBoard<>(adTrunpageInterval.intValue());
        // Each ad becomes a transparent button sized exactly to the ad area and showing its
        // decoded image. An image that fails to decode leaves an empty ImageView. Only a non-empty
        // href turns the button into a hand-cursor link that opens the system browser.
        adboard.setItemFactory(ad -> {
            Button adButton = new Button();

            adButton.setStyle("-fx-background-color:transparent;");
            String imageData = ad.getImageData();
            imageData = null == imageData ? "" : imageData;
            Image adImage = decodeBase64(imageData);
            ImageView iv = new ImageView();
            if (null != adImage) {iv.setImage(adImage);}

            String imageHref = ad.getImageHref();

            if (null != imageHref && !"".equals(imageHref)) {
                adButton.setCursor(Cursor.HAND);
                adButton.setOnAction((e) -> {FXUtil.openSystemBrowser(imageHref);});
            }

            adButton.setGraphic(iv);
            adButton.setContentDisplay(ContentDisplay.CENTER);

            adButton.setMaxSize(adWidth, adHeight);
            adButton.setMinSize(adWidth, adHeight);
            return adButton;
        });

        List<ClientAd> ads = userConfig.getAds();

        // The board is returned only when the config has ads; otherwise null tells buildAdView to
        // drop the ad container.
        if (CommonUtil.isNotEmpty(ads)) {
            adboard.addAll(ads);
            VBox.setVgrow(adboard, Priority.ALWAYS);
            return adboard;
        }

        return null;
    }

    /**
     * Uses the MIME Base64 decoder, which ignores line breaks in the data. Any exception from
     * decoding or image creation yields null rather than failing the whole board.
     */
    private Image decodeBase64(String imageDataStr) {

        try {
            byte[] bytes = Base64.getMimeDecoder().decode(imageDataStr);
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            Image image = new Image(bais);
            return image;
        } catch (Exception e) {

            return null;
        }
    }

    public StageCallback getWindowListener() {

        return windowListener;
    }

}
