/*
 * Serves as the base for sub-page controllers. Subclasses supply the FXML initialize step plus
 * initState and closing, while the inherited helpers forward progress display, background tasks
 * and pop-over messages to the FXClientSubUI given through setSubUI. Until setSubUI has been
 * called with a non-null value, every forwarding helper is a silent no-op, so calls made before
 * then are simply dropped.
 */
package com.sf.framework.uishell.fx.controller;

import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.fx.FXClientSubUI;
import com.sf.framework.uishell.fx.controller.callback.FXSubUITaskCallback;
import com.sf.framework.util.system.ThrowableSupplier;

import java.net.URL;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javafx.fxml.Initializable;
import javafx.scene.Node;

import org.controlsfx.control.PopOver;

/**
 * <p>
 * 客户端子页面控制器抽象定义
 * </p>
 */
public abstract class FXClientSubUIController implements Initializable {

    /**
     * Owning sub UI. It is null until setSubUI is called, and every helper below checks it before
     * forwarding.
     */
    private FXClientSubUI subUI;

    protected Logger logger = LoggerFactory.getLogger(getClass());

    public abstract void initialize(URL fxmlFileLocation, ResourceBundle resources);

    public abstract void initState();

    public abstract void closing();

    public void showProgress() {
        if (null != subUI) { subUI.showProgress();}
    }

    /**
     * Passes the supplier and its success and failure consumers to the sub UI unchanged. When no
     * sub UI is set, nothing runs and neither consumer is called.
     */
    public <T> void runTask(ThrowableSupplier<T> call, Consumer<T> res,
            Consumer<Throwable> failed) {
        if (null != subUI) { subUI.runTask(call, res, failed);}
    }

    public <T> void runTask(FXSubUITaskCallback<T> callback) {
        if (null != subUI) { subUI.runTask(callback);}
    }

    public void updatePregressInfo(double workDone, double max, String message) {
        if (null != subUI) { subUI.updatePregressInfo(workDone, max, message);}
    }

    public void hideProgress() {
        if (null != subUI) { subUI.hideProgress();}
    }

    public void showMessage(String message, Node owner, PopOver.ArrowLocation loc) {
        if (null != subUI) { subUI.showMessage(message, owner, loc);}
    }

    public FXClientSubUI getSubUI() {

        return subUI;
    }

    public void setSubUI(FXClientSubUI subUI) {

        this.subUI = subUI;
    }
}
