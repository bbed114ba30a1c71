package com.sf.framework.util.ui;

import com.sf.common.domain.page.PageResponse;
import com.sf.framework.core.content.SystemContent;
import com.sf.framework.core.content.UserContent;
import com.sf.framework.core.plugin.GlobeResourceProvider;
import com.sf.framework.log.Logger;
import com.sf.framework.log.LoggerFactory;
import com.sf.framework.uishell.ClientTray;
import com.sf.framework.uishell.fx.FXClientFrame;
import com.sf.framework.uishell.fx.FXClientLoginFrame;
import com.sf.framework.uishell.fx.FXClientUIConstant;
import com.sf.framework.uishell.fx.controller.FXClientAboutController;
import com.sf.framework.uishell.fx.controller.FXClientInputPasswordController;
import com.sf.framework.uishell.fx.controller.callback.FXWindowTask;
import com.sf.framework.uishell.fx.domain.BaseQueryCfg;
import com.sf.framework.uishell.fx.extend.FXClientStage;
import com.sf.framework.uishell.fx.extend.FXInputResult;
import com.sf.framework.uishell.fx.extend.StageCallback;
import com.sf.framework.util.lang.CommonUtil;
import com.sf.framework.util.lang.ReflectUtil;
import com.sf.framework.util.resource.ResourceUtil;
import com.sf.framework.util.system.SystemToolkit;
import com.sf.framework.util.system.ThrowableSupplier;
import com.sf.framework.util.ui.cell.table.CellFactory;
import com.sf.framework.util.ui.cell.table.CellType;
import com.sf.framework.util.ui.combobox.ClientComboBox;
import com.sf.framework.util.ui.controlsfx.datetime.DateTimePicker;
import com.sf.framework.util.ui.other.FocusLinks;
import com.sf.framework.util.ui.pagination.query.QueryPagination;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.beans.value.WritableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBoxBase;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ListCell;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.DataFormat;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.scene.web.HTMLEditor;
import javafx.scene.web.WebEngine;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import javafx.util.Callback;
import javafx.util.Duration;
import javafx.util.StringConverter;

import org.controlsfx.control.action.Action;
import org.controlsfx.dialog.CommandLinksDialog;
import org.controlsfx.dialog.CommandLinksDialog.CommandLinksButtonType;
import org.w3c.dom.Document;

/**
 * Description: 封装一些操作JavafFX对象的工具
 * 
 */
public class FXUtil {

	private static Logger logger = LoggerFactory.getLogger(FXUtil.class);
 
	/**
	 * 根据关键帧 对象 创建一个 时间线
	 * @param begins 首帧
	 * @param k1s 关键帧1
	 * @param k2s 关键帧2
	 * @param ends 结束帧
	 * @param k1d 关键帧距离 起始帧的 时间间隔
	 * @param k2d 关键帧距离 起始帧的 时间间隔
	 * @param endD 关键帧距离 起始帧的 时间间隔
	 * @return 时间线
	 */
	public static Timeline buildLineAnimation(Collection<KeyValue> begins,Collection<KeyValue> k1s,Collection<KeyValue> k2s,Collection<KeyValue> ends,Duration k1d,Duration k2d,Duration endD){
		// Returns null without begins or ends. Each middle frame is added only when both its
		// values and its duration are given.
		if(null==begins||null==ends){
			return null;
		}
		Timeline tl=new Timeline();
		ObservableList<KeyFrame> keyFrames = tl.getKeyFrames(); 
		KeyValue[] v=new KeyValue[begins.size()];
		v=begins.toArray(v);
		KeyFrame zero=new KeyFrame(Duration.ZERO,v);
		keyFrames.add(zero);	
		if(null!=k1s&&null!=k1d){
			KeyValue[] tv=new KeyValue[k1s.size()];
			tv=k1s.toArray(tv);
			KeyFrame k1=new KeyFrame(k1d, tv);
			keyFrames.add(k1);
		}
		if(null!=k2s&&null!=k2d){
			KeyValue[] tv=new KeyValue[k2s.size()];
			tv=k2s.toArray(tv);
			KeyFrame k2=new KeyFrame(k2d, tv);
			keyFrames.add(k2);
		}
		KeyValue[] tv=new KeyValue[ends.size()];
		tv=ends.toArray(tv);
		KeyFrame end=new KeyFrame(endD, tv);	
		keyFrames.add(end);	
		return tl;
	}
	
	/**
	 * 该方法用来顺序的清理 JavaFX 子Node 的组件。
	 * 
	 * @param n n
	 */
	public static void formClear(Node n) {
		// Only Pane children are walked. Controls inside other Parent types, such as ScrollPane or
		// TitledPane content, are left as they are.
		if (n instanceof Pane) {
			Pane p = (Pane) n;
			ObservableList<Node> children = p.getChildren();
			if (null != children) {
				for (int i = 0; i < children.size(); i++) {
					formClear(children.get(i));
				}
			}
		} else if (n instanceof TextField) {
			TextField tf = (TextField) n;
			tf.setText(null);
		} else if (n instanceof PasswordField) {
			PasswordField pf = (PasswordField) n;
			pf.setText(null);
		} else if (n instanceof TextArea) {
			TextArea ta = (TextArea) n;
			ta.setText(null);
		} else if (n instanceof HTMLEditor) {
			HTMLEditor he = (HTMLEditor) n;
			he.setHtmlText(null);
		} else if (n instanceof RadioButton) {
			RadioButton radio = (RadioButton) n;
			radio.selectedProperty().set(false);
		} else if (n instanceof ComboBoxBase) {
			ComboBoxBase<?> c = (ComboBoxBase<?>) n;
			c.setValue(null);
		} else if (n instanceof CheckBox) {
			CheckBox c = (CheckBox) n;
			c.setSelected(false);
		} else if (n instanceof ToggleButton) {
			ToggleButton c = (ToggleButton) n;
			c.setSelected(false);
		}
	}

	/**
	 * 该方法用来顺序的清理 JavaFX 子Node 的组件。 条件为节点的ID 带有前缀 。
	 * 
	 * @param parent
	 *            JavaFX 的父组件
	 * @param prefix
	 *            id 标志前缀
	 */
	@SuppressWarnings("unchecked")
	public static void clearForm(Parent parent, String prefix) {
		if (null == parent) {
			return;
		}

		ObservableList<Node> children = null;
		if (parent instanceof Pane) {
			children = ((Pane) parent).getChildren();
		} else {
			children = parent.getChildrenUnmodifiable();
		}
		if (null == children) {
			return;
		}
		// 清理form
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Node node = children.get(i);
			String id = node.getId();
			// A node whose id matches is handled as a control and never descended into, even if it
			// is a Pane. Only Pane children are recursed into.
			if (null != id && id.startsWith(prefix)) {
				if (node instanceof TextInputControl) {
					TextInputControl c = (TextInputControl) node;
					c.setText("");
				} else if (node instanceof ComboBoxBase) {
					ComboBoxBase<Object> c = (ComboBoxBase<Object>) node;
					// null, as in formClear: a date picker or a typed combo box holds no String.
					c.setValue(null);
				} else if (node instanceof CheckBox) {
					CheckBox c = (CheckBox) node;
					c.setSelected(false);
				} else if (node instanceof ToggleButton) {
					ToggleButton c = (ToggleButton) node;
					c.setSelected(false);
				}
			} else if (node instanceof Pane) {
				Pane child = (Pane) node;
				clearForm(child, prefix);
			}
		}
	}

	 
	/**
	 * 该方法用来顺序的为JavaFX 的子组件 填充数据 条件为节点的ID 带有前缀 。<br/>
	 * 
	 * @param parent 组件
	 * @param obj 需要填充数据的 实例
	 * @param prefix 前缀信息
	 */
	@SuppressWarnings("unchecked")
	public static void formFill(Parent parent, Object obj, String prefix) {
		if (null == parent || null == obj) {
			return;
		}

		ObservableList<Node> children = null;
		if (parent instanceof Pane) {
			children = ((Pane) parent).getChildren();
		} else {
			children = parent.getChildrenUnmodifiable();
		}
		if (null == children) {
			return;
		}
		// 填充form
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Node node = children.get(i);
			String id = node.getId();

			if (null != id && id.startsWith(prefix)) {
				// The field is looked up by the full id, prefix included. A null or "" value is
				// skipped and leaves the control's current content, but a Boolean false is still
				// applied.
				Object value = ReflectUtil.getFieldValue(obj, id);
				if (null == value || value.equals("")) {
					continue;
				}
				if (node instanceof TextInputControl) {
					TextInputControl c = (TextInputControl) node;
					c.setText(null == value ? "" : value.toString());
				} else if (node instanceof ComboBoxBase) {
					ComboBoxBase<Object> c = (ComboBoxBase<Object>) node;
					c.setValue(value);
				} else if (node instanceof CheckBox) {
					CheckBox c = (CheckBox) node;
					c.setSelected(value instanceof Boolean ? ((Boolean) value).booleanValue() : false);
				} else if (node instanceof ToggleButton) {
					ToggleButton c = (ToggleButton) node;
					c.setSelected(value instanceof Boolean ? ((Boolean) value).booleanValue() : false);
				}
			} else if (node instanceof Pane) {
				Pane child = (Pane) node;
				formFill(child, obj, prefix);
			}
		}

	}

	/**
	 * 该方法用来顺序解析JavaFX 组件的内容，通过反射 设置属性值。 条件为节点的ID 带有前缀 form_ 。
	 * 
	 * @param parent
	 *            JavaFX组件
	 * @param obj
	 *            实例
	 */
	@SuppressWarnings("unchecked")
	public static void formLoad(Pane parent, Object obj) {
		if (null == parent || null == obj) {
			return;
		}
		ObservableList<Node> children = parent.getChildren();

		if (null == children) {
			return;
		}
		// 读取form
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Node node = children.get(i);
			String id = node.getId();
			if (null != id && id.startsWith("form_")) {
				int lastIndexOf = id.lastIndexOf("_");
				if (-1 != lastIndexOf) {
					id = id.substring(lastIndexOf + 1, id.length());
				}
				// Controls of any other type write null into the field.
				Object value = null;

				if (node instanceof TextInputControl) {
					TextInputControl c = (TextInputControl) node;
					value = c.getText();
				} else if (node instanceof ComboBoxBase) {
					ComboBoxBase<?> c = (ComboBoxBase<?>) node;
					value = c.getValue();
				} else if (node instanceof CheckBox) {
					CheckBox c = (CheckBox) node;
					value = c.isSelected();
				} else if (node instanceof ToggleButton) {
					ToggleButton c = (ToggleButton) node;
					value = c.isSelected();
				}
				// 回装实例内容
				ReflectUtil.setFieldValue(obj, id, value);
			} else if (node instanceof Pane) {
				Pane child = (Pane) node;
				formLoad(child, obj);
			}
		}
	}

	/**
	 * 载入FXML Scene图层，并设置相应的控制器。
	 * 
	 * @param resourcePkgCls resourcePkgCls
	 * @param fxmlName fxmlName
	 * @param controller controllor
	 * @return 返回 Parent
	 * @throws Exception e
	 */
	public static Parent fxmlLoad(Class<?> resourcePkgCls,String fxmlName,Object controller) throws Exception{
		URL fxml = ResourceUtil.getResourceURL(resourcePkgCls, fxmlName);
		FXMLLoader loader=new FXMLLoader();
		// The controller must be set before load, because FXMLLoader injects @FXML fields and
		// calls initialize during load. The FXML must not also declare fx:controller, or loading
		// fails.
		loader.setController(controller);
		loader.setLocation(fxml);
		Parent load = loader.load();
		return load;
	}
	
	/**
	 * 设置该Node 的缺省布局，即整个填充布局。
	 * @param button button
	 */
	public static void layoutAnchorPane(Node button) {
		// Zero on every side stretches the node to fill its AnchorPane.
		layoutAnchorPane(button,0D,0D,0D,0D);
	}
	
	/**
	 * 设置该Node 在AnchorPane中的 锚点布局。
	 * @param node  node
	 * @param bottom bottom
	 * @param top top
	 * @param left left
	 * @param right right
	 */
	public static void layoutAnchorPane(Node node,Double bottom,Double top,Double left,Double right){
		// All four anchors are cleared first, so anchors from an earlier call don't survive. A
		// null side is left unanchored. Note the parameter order: bottom, top, left, right.
		AnchorPane.setBottomAnchor(node, null);
		AnchorPane.setTopAnchor(node, null);
		AnchorPane.setRightAnchor(node,null);
		AnchorPane.setLeftAnchor(node, null);
		
		if(null!=bottom){
			AnchorPane.setBottomAnchor(node, bottom);
		}
		if(null!=top){
			AnchorPane.setTopAnchor(node, top);
		}
		if(null!=left){
			AnchorPane.setLeftAnchor(node, left);
		}
		
		if(null!=right){
			AnchorPane.setRightAnchor(node, right);
		}		
	} 

	/**
	 * 加载fxml文件。
	 * @param  realPath realPath
	 * @param controller
	 * @param resouceSet
	 * @return loadFxml
	 */
	public static Parent loadFXML(String realPath, Object controller, ResourceBundle resouceSet) {
		URL url = ResourceUtil.getURL(realPath);
		return loadFXML(url, controller, resouceSet);
	}

	/**
	 * 加载fxml文件。
	 * 
	 * @param url url
	 * @param controller
	 * @param resouceSet
	 * @return  loadFxml
	 */
	public static Parent loadFXML(URL url, Object controller, ResourceBundle resouceSet) {
		FXMLLoader loader = new FXMLLoader();
		loader.setLocation(url);
		loader.setResources(resouceSet);
		loader.setController(controller);
		try {
			Parent load = loader.load();
			return load;
		} catch (IOException e) {
			// Load failures are logged and turned into null, so callers must check the result.
			logger.error(e);
			return null;
		}
	}

	/**
	 * 加载全局的fxml文件.<br/>
	 * @param fxml fxml
	 * @param controller
	 * @param resouceSet
	 * @return loadFxml
	 */
	public static Parent loadGobalFXML(String fxml, Object controller, ResourceBundle resouceSet) {
		FXMLLoader loader = new FXMLLoader();
		URL url = SystemContent.getFXMLUrl(fxml);
		loader.setLocation(url);
		loader.setResources(resouceSet);
		loader.setController(controller);
		try {
			Parent load = loader.load();
			return load;
		} catch (IOException e) {
			logger.error(e);
			return null;
		}
	}

	/**
	 * getGobalCssURL(全局的css样式表). <br/>
	 * @return 样式表
	 */
	public static String getGobalCssURL() {
		return SystemContent.getPackageURL("framework", "css/framework.css").toExternalForm();
	}

	/**
	 * Sets the value for the given TableColumn.<br/>
	 * 该方法封装对{@link  TableColumn#setCellValueFactory(Callback)  }
	 * 的调用，用法更加简化。<br/>
	 * @param col 列对象
	 * @param name 列数值列表对象的属性名称/ 该属性应该有对应的getXXX方法。
	 */
	public static <T,K> void setCellValueFacotry(TableColumn<T, K> col,String name){
		// PropertyValueFactory looks for nameProperty(), then getName() or isName(). The column id
		// is set to the same name.
		col.setCellValueFactory(new PropertyValueFactory<>(name));
		col.idProperty().set(name);
	}
	
	/**
	 * 根据固定的 {@link WritableValue}对象 和 可变的 目标数值，建立 固定数量的 {@link KeyValue}集合。
	 * 参见 {@link  javafx.animation.KeyValue}<br/>
	 * @param wv wv
	 * @param values values
	 * @return keyValues
	 */
	public static <T> List<KeyValue> buildKeyValues(WritableValue<T> wv,T... values){
			List<KeyValue> result=new java.util.ArrayList<KeyValue>();
			if(null!=values){
				for(int i=0;i<values.length;i++){
					T t = values[i];
					// Null targets are skipped, so the list can be shorter than values, or empty.
					if(null==t){
						continue;
					}
					KeyValue kv=new KeyValue(wv, t);
					result.add(kv);					
				}
			}
			return result;
	}
	
	/**
	 * 该组件的指定透明度，渐渐从无到有，显现出来。
	 * @param node  node
	 */
	public static void fadeIn(Node node){
		fadeIn(node,null);
	}
	
	/**
	 * 该组件的指定透明度，渐渐从无到有，显现出来。
	 * @param node  node
	 * @param maxOpacity 最大的透明度值。
	 */
	public static void fadeIn(Node node,Double maxOpacity){
		// Without maxOpacity, the target is the node's opacity before the call, so a node already
		// at 0 stays invisible.
		DoubleProperty opacityProperty = node.opacityProperty();
		double d = opacityProperty.get();
		if(null!=maxOpacity){
			d=maxOpacity;
		}
		
		opacityProperty.set(0);
		//初始动画
		List<KeyValue> begin =FXUtil.buildKeyValues(opacityProperty, 0D );
		//首个关键帧
		List<KeyValue> k1s = FXUtil.buildKeyValues(opacityProperty,d*0.35 );
		//第二个关键帧
		List<KeyValue> k2s = FXUtil.buildKeyValues( opacityProperty, d*0.65);
		//最终的结束帧
		List<KeyValue> ends = FXUtil.buildKeyValues(opacityProperty,d );
		
		//首帧 到 起跳点 的时间
		double total=0.5D;
		// With total 0.5s, opacity reaches 35% of the target at 0.07s, 65% at 0.22s and the full
		// target at 0.5s.
		Duration k1d=Duration.seconds(total*0.14);
		//起跳点 到 结束 的时间
		Duration k2d=Duration.seconds(total*0.44);
		//结束时间 即  总运动时间
		Duration endD=Duration.seconds(total);
		 
		FXUtil.buildLineAnimation(begin, k1s, k2s, ends, k1d, k2d, endD).play();
	}
	
	/**
	 * 该组件的指定透明度，渐渐从有到没有，消失。
	 * @param node node
	 */
	public static void fadeOut(Node node){
		fadeOut(node,null);
	}
	/**
	 * 该组件的指定透明度，渐渐从有到没有，消失。
	 * @param node  node
	 * @param finishHandler finishHandler
	 */
	public static void fadeOut(Node node,EventHandler<ActionEvent> finishHandler){
		DoubleProperty opacityProperty = node.opacityProperty();
		// Always starts from full opacity, whatever the current value. With total 0.25s, the steps
		// are 0.95 at 0.035s, 0.75 at 0.11s and 0 at 0.25s.
		opacityProperty.set(1);
		//初始动画
		List<KeyValue> begin =FXUtil.buildKeyValues(opacityProperty, 1D );
		//首个关键帧
		List<KeyValue> k1s = FXUtil.buildKeyValues(opacityProperty, 0.95D );
		//第二个关键帧
		List<KeyValue> k2s = FXUtil.buildKeyValues( opacityProperty, 0.75D);
		//最终的结束帧
		List<KeyValue> ends = FXUtil.buildKeyValues(opacityProperty,0D );
		
		//首帧 到 起跳点 的时间
		double total=0.25D;
		Duration k1d=Duration.seconds(total*0.14);
		//起跳点 到 结束 的时间
		Duration k2d=Duration.seconds(total*0.44);
		//结束时间 即  总运动时间
		Duration endD=Duration.seconds(total);
		Timeline buildLineAnimation = FXUtil.buildLineAnimation(begin, k1s, k2s, ends, k1d, k2d, endD);
		if(null!=finishHandler){
			buildLineAnimation.setOnFinished(finishHandler);
		}
		buildLineAnimation.play();
	}
 

	/**
	 * 该方法初始化 {@link FileChooser} 对象的缺省目录。
	 * 
	 * @param dc dc
	 * @param lastDirectoryPath lastDirectoryPath
	 */ 
	public static void initFileChooserDirectory(FileChooser dc ,String lastDirectoryPath){	
		if(null!=lastDirectoryPath){
			File initialDirectory = new File(lastDirectoryPath);
			// A missing path, or one that is not a directory, leaves the chooser's directory
			// unchanged.
			if(initialDirectory.exists()&&initialDirectory.isDirectory()){
				dc.setInitialDirectory(initialDirectory);
			}
		}
	}	
	
	
	/**
	 * 为 Node 初始化其支持鼠标移动的动作 
	 * @param node node
	 */
	public static void initSupportMouseMove(Node node) {
		class DO {
			boolean init;
			double x;
			double y;
		}
		DO d = new DO();
		// These setOn calls replace any press, release or drag handlers the node already had.
		node.setOnMousePressed(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				d.init = true;
				d.x = event.getSceneX();
				d.y = event.getSceneY();
				// The node is cached only while it is being dragged.
				node.setCache(true);
			}

		});
		node.setOnMouseReleased(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				d.init = false;
				node.setCache(false);
			}
		});
		node.setOnMouseDragged(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				if (!d.init) {
					return;
				}

				double nx = event.getSceneX();
				double ny = event.getSceneY();
				// Deltas are measured in scene coordinates from the previous drag event and
				// applied to translate, not layout. The node's layout position never changes.
				double sx = nx - d.x;
				double sy = ny - d.y;

				double fx = node.getTranslateX() + sx;
				double fy = node.getTranslateY() + sy;

				node.setTranslateX(fx);
				node.setTranslateY(fy);
				
				d.x = nx;
				d.y = ny;
			}

		});
	}
	
	/**
	 * 返回窗口的Icon. <br/>
	 * @return icon
	 */
	public static WritableImage getWindowIcon(){
		Image image = ClientTray.getInstance().getTitleImage().getImage();
		WritableImage fxImage = getFXImage(image);
		return fxImage;
	}
	
	/**
	 * 将 AWT 的图片对象转换为 JFX的图片对象。<br/>
	 * @param image image
	 * @return image
	 */
	public static WritableImage getFXImage(Image image){
		if(!(image instanceof BufferedImage)&&null!=image){	
			// AWT returns -1 for a size that is not yet known, so the image must be fully loaded
			// before conversion.
			int width = image.getWidth(null);
			int height = image.getHeight(null);
		    BufferedImage bi=new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		    Graphics2D createGraphics = bi.createGraphics();
		    createGraphics.drawImage(image, 0, 0, null);
		    createGraphics.dispose();
			image=bi;
		}
		WritableImage fxImage = SwingFXUtils.toFXImage((BufferedImage) image, null);	
		return fxImage;
	}
	
	
	/**
	 * 返回  存在于classpath下的 图片资源对应的  {@link javafx.scene.image.Image} 对象。.<br/>
	 * @param imageName imageName
	 * @return
	 */
	public static javafx.scene.image.Image getGobalFXImage(String imageName){
		javafx.scene.image.Image result=GlobeResourceProvider.getFXImage(imageName);
		return result;
	}
 	

	/**
	 * 返回当前连线的主窗口, 此处for all kind of component.<br/>
	 * @return stage
	 */
	public static Stage getMainFrame() {
		Stage mainFrame = FXClientFrame.getInstance();
		return mainFrame;
	}

	/**
	 * 弹出告知一般提示信息。<br/>
	 * 1. 通知查询没有结果 <br/>
	 * 2. 简单的录入成功 或 删除或修改成功<br/>
	 */
	public static void showAlert4QueryEmpty(){
		showAlert4QueryEmpty(null);
	}
	
	/**
	 * 弹出告知一般提示信息。<br/>
	 * 1. 通知查询没有结果 <br/>
	 * 2. 简单的录入成功 或 删除或修改成功<br/>
	 * @param owner owner
	 */
	public static void showAlert4QueryEmpty(Object owner) {
		if (null == owner) {
			owner = FXClientFrame.getInstance();
		}
		String msg = SystemToolkit.getPluginJarMessage("framework", "B0004");
		showAlert(owner, msg);
	}
 
	/**
	 * 弹出告知一般提示信息。<br/>
	 * 1. 通知查询没有结果 <br/>
	 * 2. 简单的录入成功 或 删除或修改成功<br/>
	 */
	public static void showAlert4Success(){
		showAlert4Success(null);
	}
	
	/**
	 * 弹出告知一般提示信息。<br/>
	 * 1. 通知查询没有结果 <br/>
	 * 2. 简单的录入成功 或 删除或修改成功<br/>
	 * @param owner owner
	 */
	public static void showAlert4Success(Object owner) {
		if (null == owner) {
			owner = FXClientFrame.getInstance();
		}
		String msg = SystemToolkit.getPluginJarMessage("framework", "B0005");
		showAlert(owner, msg);
	}
	
	
	/**
	 * 弹出告知一般提示信息。<br/>
	 * 1. 通知查询没有结果 <br/>
	 * 2. 简单的录入成功 或 删除或修改成功<br/>
	 * @param message message
	 */
	public static void showAlert(String message){
		showAlert(FXClientFrame.getInstance(),message);
	}
	
	/**
	 * 弹出告知一般提示信息。<br/>
	 * 1. 通知查询没有结果 <br/>
	 * 2. 简单的录入成功 或 删除或修改成功<br/>
	 * @param owner owner
	 * @param message message
	 */
	public static void showAlert(Object owner, String message) {
		// Called off the FX thread, this re-posts itself and returns at once, without waiting for
		// the dialog. On the FX thread, showAndWait blocks, so the gray layer covers the owner
		// exactly while the dialog is open.
		if (!Platform.isFxApplicationThread()) {
			Platform.runLater(() -> showAlert(owner, message));
			return;
		}
		// "dialog.doneCancel" holds "<ok>|<cancel>"; index 0 labels OK and index 1 labels Cancel
		// or No. Actions.OK is shared by every dialog, so its text is set again on each
		// call.
		String[] doneCancel = GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|");
		Action okAction = Actions.OK;
		okAction.textProperty().set(doneCancel[0]);
		String title = SystemToolkit.getPluginMessage("title.info");

		Alert create = new Alert(AlertType.INFORMATION, message);
		create.setTitle(title);
		create.setHeaderText(null);
		installGrayLayer(owner);
		showActions(create, owner, okAction);
		uninstallGrayLayer(owner);
	}
	
	/**
	 * 安装灰色浮层。<br/>
	 * @param owner owner
	 */
	public static void installGrayLayer(Object owner){
		if(owner instanceof FXClientStage){
			FXClientStage window=(FXClientStage) owner;
			window.showGrayLayer();
		}
	}

	/**
	 * 将label设置为必填样式<br/>
	 * @param node node
	 */
	public static void setFieldRequired(Labeled node) {
		if (null == node) {
			return;
		}
		Label value = new Label("*");
		value.setStyle("-fx-text-fill:red;");
		// Replaces any graphic the label already had with a red asterisk placed to the right of
		// the text.
		node.setGraphic(value);
		node.setContentDisplay(ContentDisplay.RIGHT);
	}

	/**
	 * 卸载灰色浮层。<br/>
	 * @param owner owner
	 */
	public static void uninstallGrayLayer(Object owner){
		if(owner instanceof FXClientStage){
			FXClientStage window=(FXClientStage) owner;
			window.hideGrayLayer();
		}		
	} 

	/**
	 * 弹出提示通用错误提示界面。<br/>
	 */
	public static void showError4Failed() {
		showError4Failed(null);
	}

	/**
	 * 弹出提示通用错误提示界面。<br/>
	 * @param owner owner
	 */
	public static void showError4Failed(Object owner) {
		if (null == owner) {
			owner = FXClientFrame.getInstance();
		}
		String msg = SystemToolkit.getPluginJarMessage("framework", "B0045");
		showError(owner, msg);
	}

	/**
	 * 弹出提示通用错误提示界面。<br/>
	 * @param message message
	 */
	public static void showError(String message){
		showError(FXClientFrame.getInstance(),message);
	}
	
	/**
	 * 弹出提示通用错误提示界面。<br/>
	 * @param owner owner
	 * @param message message
	 */
	public static void showError(Object owner, String message) {
		if(!Platform.isFxApplicationThread()){
			Platform.runLater(()->showError(owner, message));
			return;
		}	
		
		String[] doneCancel = GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|");
		Action okAction = Actions.OK;
		okAction.textProperty().set(doneCancel[0]);
		String title = SystemToolkit.getPluginMessage("title.info");
		Alert create = new Alert(AlertType.ERROR, message);
		create.setTitle(title);
		create.setHeaderText(null);
		installGrayLayer(owner);
		showActions(create, owner, okAction);
		uninstallGrayLayer(owner);
	}	

	/**
	 * 弹出提示确定取消之类的 信息。<br/>
	 * 
	 * ACTION 返回 YES / NO /CANCEL 之类的 选择。<br/>
	 * @param message message
	 * @return action action
	 */
	public static Action showConfirm(String message){
		return showConfirm(message,null,null);
	}
	
	/**
	 * 弹出提示确定取消之类的 信息。<br/>
	 * 
	 * ACTION 返回 YES / NO /CANCEL 之类的 选择。<br/>
	 * @param owner owner
	 * @param message message
	 * @return action
	 */
	public static Action showConfirm(Object owner, String message) {
		return showConfirm(message, null, null, owner);
	}	
	
	/**
	 * 弹出提示确定取消之类的 信息。<br/>
	 * 
	 * ACTION 返回 YES / NO /CANCEL 之类的 选择。<br/>  
	 * @param message message
	 * @param action1Text action1Text
	 * @param action2Text action2Text
	 * @return action
	 */
	public static Action showConfirm(String message,String action1Text,String action2Text){
		Object owner=FXClientFrame.getInstance();
		return showConfirm(message, action1Text, action2Text, owner);
	}
	
	/**
	 * 弹出提示确定取消之类的 信息。<br/>
	 * 
	 * ACTION 返回 YES / NO /CANCEL 之类的 选择。<br/>
	 * @param message message
	 * @param action1Text action1Text
	 * @param action2Text action2Text
	 * @param owner owner
	 * @return action
	 */
	public static Action showConfirm(String message, String action1Text, String action2Text, Object owner) {
		// Unlike showAlert, this does not hop to the FX thread, because the caller needs the
		// chosen Action as a return value. Call it on the FX thread.
		String[] doneCancel = GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|");
		Action yesAction = Actions.YES;
		// A null button text falls back to the shared labels. Both YES and NO are shared actions,
		// so their text is set again on each call.
		action1Text = null == action1Text ? doneCancel[0] : action1Text;
		yesAction.textProperty().set(action1Text);

		Action noAction = Actions.NO;
		action2Text = null == action2Text ? doneCancel[1] : action2Text;
		noAction.textProperty().set(action2Text);
		return showConfirmFull(message, owner,yesAction,noAction);
	}
	 

	/**
	 * 删除确认框。<br/>
	 * @return 是否确认删除
	 */
	public static boolean showConfirm4Delete() {
		return showConfirm4Delete(null);
	}

	/**
	 * 删除确认框。<br/>
	 * @param owner owner
	 * @return 是否确认删除
	 */
	public static boolean showConfirm4Delete(Object owner) {
		if (null == owner) {
			owner = FXClientFrame.getInstance();
		}
		String msg = SystemToolkit.getPluginJarMessage("framework", "B0046");
		Action showConfirm = showConfirm(owner, msg);
		// Only an explicit YES counts as confirmation. Closing the dialog any other way returns
		// false.
		return Actions.YES.equals(showConfirm);
	}

	/**
	 * 展示确认信息。<br/>
	 * @param message message
	 * @param owner owner
	 * @param actions actions.
	 * @return  action
	 */
	public static Action showConfirmFull(String message,Object owner,Action... actions ){
		// A Node owner is replaced by its window, so the dialog and gray layer attach to the
		// Stage.
		if(owner instanceof Node){
			owner=getWindow((Node) owner);
 
		}		
		String title = SystemToolkit.getPluginMessage("title.info");
		Alert create = new Alert(AlertType.CONFIRMATION, message);
		create.setTitle(title);
		create.setHeaderText(null);
		installGrayLayer(owner);
		Action confirm = showActions(create, owner, actions);
		uninstallGrayLayer(owner);
		return confirm;
	}	

	/**
	 * 对话框共用的按钮 Action（取代 ControlsFX 8 的 Dialog.Actions）。<br/>
	 * 初始文字为 JavaFX 同名按钮的文字，各对话框每次展示前会重设文字。<br/>
	 */
	public static final class Actions {

		/** 确定 */
		public static final Action OK = new Action(ButtonType.OK.getText());

		/** 是 */
		public static final Action YES = new Action(ButtonType.YES.getText());

		/** 否 */
		public static final Action NO = new Action(ButtonType.NO.getText());

		/** 取消 */
		public static final Action CANCEL = new Action(ButtonType.CANCEL.getText());

		private Actions() {
		}
	}

	/**
	 * 展示对话框，每个 action 一个按钮，并等待其关闭。<br/>
	 * @param dialog dialog
	 * @param owner owner（Window 或其中的 Node）
	 * @param actions actions
	 * @return 所按按钮的 action，未按按钮而关闭时为 null
	 */
	private static Action showActions(Dialog<ButtonType> dialog, Object owner, Action... actions) {
		if (owner instanceof Node) {
			owner = getWindow((Node) owner);
		}
		if (owner instanceof Window) {
			dialog.initOwner((Window) owner);
		}
		// The shared actions keep their roles, so No, Cancel or a lone button also answers the
		// window's close button; any other action is a plain button.
		Map<ButtonType, Action> buttons = new HashMap<ButtonType, Action>();
		dialog.getDialogPane().getButtonTypes().clear();
		for (Action action : actions) {
			ButtonData data = Actions.OK == action ? ButtonData.OK_DONE : Actions.YES == action ? ButtonData.YES
					: Actions.NO == action ? ButtonData.NO : Actions.CANCEL == action ? ButtonData.CANCEL_CLOSE : ButtonData.OTHER;
			ButtonType type = new ButtonType(action.getText(), data);
			buttons.put(type, action);
			dialog.getDialogPane().getButtonTypes().add(type);
		}
		return dialog.showAndWait().map(buttons::get).orElse(null);
	}
	
	/**
	 * 命令交互框。<br/>
	 * @param owner owner
	 * @param notice  notice
	 * @param message message
	 * @param commands commands（文字作命令，longText 作说明）
	 * @return action 所选的命令，未选而关闭时为 null
	 */
	public static Action showCommand(Object owner,String notice,String message,Action... commands){
		if(owner instanceof Node){
			owner=getWindow((Node) owner);
		}
		if(null==owner){
			owner=FXClientFrame.getInstance();
		}
		String title = SystemToolkit.getPluginMessage("title.info");
		Map<ButtonType, Action> links = new HashMap<ButtonType, Action>();
		List<CommandLinksButtonType> types = new ArrayList<CommandLinksButtonType>();
		for (Action command : commands) {
			CommandLinksButtonType type = new CommandLinksButtonType(command.getText(), command.getLongText(), command.getGraphic(), false);
			links.put(type.getButtonType(), command);
			types.add(type);
		}
		CommandLinksDialog dialog = new CommandLinksDialog(types);
		dialog.setTitle(title);
		dialog.setHeaderText(message);
		if (owner instanceof Window) {
			dialog.initOwner((Window) owner);
		}
		installGrayLayer(owner);
		Action showConfirm = dialog.showAndWait().map(links::get).orElse(null);
		uninstallGrayLayer(owner);
		return showConfirm;
	}
	
	
	/**
	 * 展示子窗口。
	 * @param title title
	 * @param root root 
	 * @param resizable resizable 是否可以调整大小
	 */
	public static void showWindow(String title, Parent root, boolean resizable) {
		showWindow(title, root, resizable, null);
	}
	
	/**
	 * 弹出子界面。<br/>
	 * @param title title
	 * @param root r
	 * @param resizable resizable
	 * @param callback callback
	 */
	public static void showWindow(String title,Parent root, boolean resizable,StageCallback callback) {
		// Before the main frame exists, the login frame is the parent.
		Stage parentStage = null==FXClientFrame.getInstance()?FXClientLoginFrame.getInstance():FXClientFrame.getInstance();
		showWindow(title, root, resizable, parentStage, callback);
	}

	
	/**
	 * 展示子窗口。
	 * @param title title
	 * @param root root 
	 * @param resizable resizable 是否可以调整大小
	 * @param parentStage parentStage
	 * @param width width
	 * @param height height
	 * @param callback callback
	 */
	public static void showWindow(String title, Parent root, boolean resizable,Stage parentStage,double width,double height,StageCallback callback) {
		// Off the FX thread, this re-posts and returns immediately. On it, showAndWait blocks
		// until the child window closes.
		if(!Platform.isFxApplicationThread()){
			Platform.runLater(()-> showWindow(title, root, resizable, parentStage, width, height, callback));
			return;
		}
		
		if(null==root){
			return;
		}		
		Stage stage=new FXClientStage();
		
		Scene s = new Scene(root);
 		s.getStylesheets().addAll(getGobalCssURL(),SystemContent.getFXCSS());
		stage.setScene(s);
		if(null!=parentStage){			
			stage.getIcons().addAll(parentStage.getIcons());			
		}	
		// initOwner and initModality must come before the stage is first shown. A null parentStage
		// gives an unowned window.
		stage.initOwner(parentStage);
		stage.setTitle(title);
		stage.setResizable(resizable);
		stage.setWidth(width);
		stage.setHeight(height);
		stage.initModality(Modality.WINDOW_MODAL);
		if(null!=callback){
			// beforeHide runs only for close requests from the window system, such as the
			// title-bar close. A hide() through closeWindow skips it, but onHidden still removes
			// the gray layer.
			stage.setOnCloseRequest(event-> callback.beforeHide(stage));
			stage.setOnHidden(event->uninstallGrayLayer(parentStage));
			stage.setOnShown(event-> {installGrayLayer(parentStage);callback.shown(stage);});
		}else{
			stage.setOnHidden(event->uninstallGrayLayer(parentStage));
			stage.setOnShown(event->installGrayLayer(parentStage));		
		}
		stage.showAndWait();
	}

	/**
	 * 弹出子窗口。<br/>
	 * @param title tltle
	 * @param root root
	 * @param resizable resizable 是否可以调整大小
	 * @param parentStage parentStage
	 * @param callback callback
	 */
	public static void showWindow(String title, Parent root, boolean resizable,Stage parentStage,StageCallback callback) {
		if(!Platform.isFxApplicationThread()){
			Platform.runLater(()-> showWindow(title, root, resizable, parentStage, callback));
			return;
		}	
		
		if(null==root){
			return;
		}		
		Stage stage=new FXClientStage();
		
		Scene s = new Scene(root);
 		s.getStylesheets().addAll(getGobalCssURL(),SystemContent.getFXCSS());
		stage.setScene(s);
		if(null!=parentStage){			
			stage.getIcons().addAll(parentStage.getIcons());			
		}	
		stage.initOwner(parentStage);
		stage.setTitle(title);
		stage.setResizable(resizable);
		stage.initModality(Modality.WINDOW_MODAL);
		if(null!=callback){
			stage.setOnCloseRequest(event-> callback.beforeHide(stage));
			stage.setOnHidden(event->uninstallGrayLayer(parentStage));
			stage.setOnShown(event-> {installGrayLayer(parentStage);callback.shown(stage);});
		}else{
			stage.setOnHidden(event->uninstallGrayLayer(parentStage));
			stage.setOnShown(event->installGrayLayer(parentStage));		
		}
		stage.showAndWait();
	}	
	 
	/**
	 * 弹出子窗口。<br/>
	 * @param title tltle
	 * @param root root 
	 * @param resizable resizable 是否可以调整大小
	 * @param owner owner
	 * @param callback  callback
	 */
	public static void showWindow(String title,Parent root, boolean resizable,Object owner,StageCallback callback) {	
		// The owner must be null or an FXClientStage, because the cast fails for any other type.
		// Null falls back to the main frame.
		FXClientStage parentStage = (null==owner)?FXClientFrame.getInstance():(FXClientStage) owner;		
		showWindow(title, root, resizable, parentStage, callback);
	}

	/**
	 * 弹出子窗口 默认可以调整大小。
	 * @param title title
	 * @param url url
	 * @param controller controller
	 */
	public static void showWindow(String title, String url, Object controller) {
		ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
		// Returns without showing anything when loading the FXML failed.
		Parent loadFXML = loadGobalFXML(url, controller, resourceBundle);
		if (null == loadFXML) {
			return;
		}
		showWindow(title, loadFXML, true);
	}
	
	/**
	 * 弹出子窗口。
	 * @param title title
	 * @param url url
	 * @param controller controller
	 * @param resizable resizable 是否可以调整大小
	 */
	public static void showWindow(String title, String url, Object controller, boolean resizable) {
		ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
		Parent loadFXML = loadGobalFXML(url, controller, resourceBundle);
		if (null == loadFXML) {
			return;
		}
		showWindow(title, loadFXML, resizable);
	}

	/**
	 * 将该组件所处的窗口，进行关闭操作。
	 * @param child child
	 */
	public static void closeWindow(Parent child) {
		if(!Platform.isFxApplicationThread()){
			Platform.runLater(()-> closeWindow(child));
			return;
		}			
		
		if (null == child) {
			return;
		}
		// Hiding fires the window's onHidden, which removes the parent's gray layer set up by
		// showWindow.
		Window window = child.getScene().getWindow();
		if (null != window) {
			window.hide();
		}
	}

	/**
	 * 返回一个组件所在的顶层窗口（Window）。
	 * @param childInWindow childInWindow
	 * @return window
	 */
	public static Window getWindow(Node childInWindow) {
		Window result = null;
		// Returns null for a null node or a node not yet in a scene.
		if (null != childInWindow && null != childInWindow.getScene()) {
			result = childInWindow.getScene().getWindow();
		}
		return result;
	}
   
	/**
	 * 展示 About 的提示。<br/>
	 */
	public static void showAbort() {
		if(!Platform.isFxApplicationThread()){
			Platform.runLater(()-> showAbort());
			return;
		}	
		ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
		FXClientAboutController controller = new FXClientAboutController();
		Parent loadFXML = loadGobalFXML(FXClientUIConstant.CLIENT_ABOUT_FXML, controller, resourceBundle);
		FXClientFrame parent = FXClientFrame.getInstance();
		Stage stage = new FXClientStage();
		stage.setScene(new Scene(loadFXML));
		stage.setTitle(GlobeResourceProvider.getMessage("about.title"));
		stage.initOwner(parent);
		stage.initModality(Modality.WINDOW_MODAL);
		stage.setWidth(400);
		stage.setHeight(220);
		stage.setResizable(false);
		// Fixed 400x220 utility window. show() does not block, unlike showWindow.
		stage.initStyle(StageStyle.UTILITY); 
		stage.show();
	}

	/**
	 * 设置阻断组对象的 值。
	 * @param group group
	 * @param select true 选中第一个，false 选中第二个
	 */
	public static void setGroupSelected(ToggleGroup group, boolean select) {
		ObservableList<Toggle> toggles = group.getToggles();
		if(null!=toggles&&toggles.size()>=2){
			// true selects the first toggle and false the second. Groups with fewer than two
			// toggles are left unchanged.
			Toggle toggle=toggles.get(select?0:1);
			if(null!=toggle){
				toggle.setSelected(true);
			}
		}
	}
	
	/**
	 * 设置阻断组对象的 值。
	 * @param group group
	 * @param select 非0 选中第一个，0 选中第二个，null 不处理
	 */
	public static void setGroupSelected(ToggleGroup group, Integer select) {
		if(null==select){
			return;
		}
		// 0 selects the second toggle, any other value selects the first, and null changes
		// nothing.
		setGroupSelected(group, select!=0);
	}  

	/**
	 * 设置TableView 可以支持 Ctrl+C 进行 多个数据的复制动作。<br/>
	 * @param table table
	 */
	public static void tableSupportCopy(TableView<?> table){
		tableSupportCopy(table, ",");
	}
	
	/**
	 * 设置TableView 可以支持 Ctrl+C 进行 多个数据的复制动作。<br/>
	 * @param table table
	 * @param split  split 单元格之间的分隔符
	 */
	public static void tableSupportCopy(TableView<?> table,String split){
		//支持多选
		table.getSelectionModel().cellSelectionEnabledProperty().set(true);
		//支持右键菜单
		ContextMenu contextMenu=new ContextMenu();
		contextMenu.setOnShown(event->{
			// The menu can only be vetoed after it is shown, so hiding is deferred to the next
			// pulse.
			if(!beforeShowContextMenu(table,event)){
				Platform.runLater(()->contextMenu.hide());
			}
		});
		String copyTxt = SystemToolkit.getPluginJarMessage("framework", "A0304");
		MenuItem copy=new MenuItem(copyTxt);
		contextMenu.getItems().addAll(copy);
		table.setContextMenu(contextMenu);
		copy.setOnAction(event->copyCellValue(table, split));	
		//支持 ctrc+C
		table.setOnKeyPressed(event->{
			if(event.isControlDown()&&KeyCode.C.equals(event.getCode())){
				copyCellValue(table, split);
			}
		});
	} 
	
	/**
	 * 确定是否可以显示table View 的ContextMenu。<br/>
	 * @param table table
	 * @param e e
	 * @return isOK
	 */
	private static boolean beforeShowContextMenu(TableView<?> table,WindowEvent e){
		ObservableList<TablePosition> selectedCells = table.getSelectionModel().getSelectedCells();
		if(null==selectedCells||selectedCells.isEmpty()){
			return false;
		}
		boolean canCopy=false;
		for(TablePosition<?,?> tp:selectedCells){
			Object userData = tp.getTableColumn().getUserData();
			if(null!=userData){
				canCopy=true;
				break;
			}
		}
		return canCopy;
	}
	
	/**
	 * 针对table view 中 选中的单元格进行复制。<br/>
	 * @param table table
	 * @param split  split 单元格之间的分隔符
	 */
	@SuppressWarnings("unchecked")
	private static void copyCellValue(TableView<?> table,String split ){
		TableView.TableViewSelectionModel<?> selectionModel = table.getSelectionModel();
		ObservableList<TablePosition> selectedCells = selectionModel.getSelectedCells();
		if(null==selectedCells||selectedCells.isEmpty()){
			return;
		}
		StringBuilder text=new StringBuilder();
		for(TablePosition<?,?> tp:selectedCells){
			int row = tp.getRow();
			TableColumn<?,?> tableColumn = tp.getTableColumn();
			Object userData= tableColumn.getUserData();
			// A non-null userData enables the context menu, but only a String userData makes a
			// column's cells copyable.
			if(!(userData instanceof String)){
				continue;
			}
			Object cellData ="";
			cellData= ((TableColumn<?, Object>) tableColumn).getCellData(row);
			// Cells are joined in selection order with the separator and no row breaks. For
			// example, a and b on one row and c on the next give "a,b,c". A null cell copies as
			// "".
			if(text.length()>0){
				text.append(split);
			}
			cellData=null==cellData?"":cellData;
 			text.append(cellData);
		}
		Map<DataFormat, Object> content=new HashMap<DataFormat,Object>();
		content.put(DataFormat.PLAIN_TEXT, text.toString());
		Clipboard.getSystemClipboard().setContent(content);
	}
	
	/**
	 * 展示一个输入信息。<br/>
	 * @param owner owner
	 * @param title title
	 * @param message message
	 * @param defaultText 默认值
	 * @return Result return
	 */
	public static FXInputResult showInput(Object owner,String title,String message ,String defaultText){
		if(null==owner){
			owner=FXClientFrame.getInstance();
		}
		
		Dialog<ButtonType> dlg=new Dialog<ButtonType>();
		dlg.setTitle(title);
		TextField content=new TextField();
		if(null==defaultText){
			defaultText="";
		}
		content.setText(defaultText);
		dlg.setResizable(false);
		dlg.setHeaderText(message);
		dlg.setGraphic(content);

		String[] doneCancel = GlobeResourceProvider.getMessage("dialog.doneCancel").split("\\|");
		Action okAction = Actions.OK;
		okAction.textProperty().set(doneCancel[0]);
		Action cancelAction = Actions.CANCEL;
		cancelAction.textProperty().set(doneCancel[1]);
 
		installGrayLayer(owner);
		// showActions blocks. The text is returned whatever button was chosen, so callers must
		// check the Action before using it.
		Action show = showActions(dlg, owner, okAction, cancelAction);
		uninstallGrayLayer(owner);
		String text = content.getText();
		FXInputResult result=new FXInputResult();
		result.setAction(show);
		result.setText(text);
		return result;
	}
	
	/**
	 * 弹出输入密码提示框。<br/> 
	 * @param runnable runnable
	 */
	public static void showInputPassword4Export(Runnable runnable) {
		// An empty export password skips the prompt. Otherwise the runnable runs only inside the
		// callback after an exact match, and a mismatch shows an alert without running it.
		String exportPassword = CommonUtil.toString(UserContent.getInstance().getUser().getExportPassword());
		if ("".equals(exportPassword)) {
			Platform.runLater(runnable);
		} else {
			showInputPassword(null, SystemToolkit.getPluginMessage("A0211"), SystemToolkit.getPluginMessage("B0084"), password -> {
				String inputPassword = CommonUtil.toString(password);
				if (!inputPassword.equals(exportPassword)) {
					showAlert(SystemToolkit.getPluginMessage("B0082"));
					return;
				}
				runnable.run();
			});
		}
	}
	 
	/**
	 * 该方法提供了一个通过JavaFX 的图形界面方式，输入密码的方便方法。<br/>
	 * @param owner owner
	 * @param title title
	 * @param message message
	 * @param callback callback
	 */
	public static void showInputPassword(Object owner,String title,String message, Consumer<String> callback) {
		if(!Platform.isFxApplicationThread()){
			Platform.runLater(()->showInputPassword(owner, title, message, callback));
			return;
		}

		// Only a Stage owner is used. Anything else falls back to the main frame. The password
		// window uses show(), so this returns before the user answers.
		Window ownerWindow=FXClientFrame.getInstance();
		if(owner instanceof Stage){
			ownerWindow=(Stage) owner;
		}	
		
		ResourceBundle resourceBundle = GlobeResourceProvider.getResourceBundle();
		FXClientInputPasswordController controller=new FXClientInputPasswordController(message,callback);
		Parent loadFXML = loadGobalFXML(FXClientUIConstant.CLIENT_INPUT_PASSWORD_FXML,controller, resourceBundle);
		Stage stage=new FXClientStage();
		stage.setScene(new Scene(loadFXML));
		if(null!=ownerWindow){
			Window host=ownerWindow;
			stage.setOnShown(event->installGrayLayer(host));
			stage.setOnHidden(event->uninstallGrayLayer(host));
		}
		stage.setTitle(title);
		stage.initOwner(ownerWindow);
		stage.initModality(Modality.WINDOW_MODAL);
		stage.setWidth(400);
		stage.setHeight(220);
		stage.setResizable(false);
		stage.initStyle(StageStyle.UTILITY); 
		stage.show();
	}
	
	/**
	 * 修复TableView Scroll之后，偶尔出现横向布局的错乱问题。<br/>
	 * @param table table
	 */
	public static void fixTableAfterScroll(TableView<?> table){
		// Deferred to the next pulse so the scroll-to runs after the current layout pass.
		Platform.runLater(()-> table.scrollToColumnIndex(0));
	}
	
	/**
	 * 安装 行号。<br/>
	 * @param tableView tableView
	 */
	public static <S> void tableInstallRownum(TableView<S> tableView){
		TableColumn<S, S> col = tableColRownum();
		if(null!=col){
			tableView.getColumns().add(col);
		}
	}
	
	/**
	 * 安装 行号列。<br/>
	 * @return col col
	 */
	public static<S> TableColumn<S,S> tableColRownum(){
		TableColumn<S, S> col=new TableColumn<>(SystemToolkit.getPluginMessage("A0063"));
		// The row item itself is the cell value, and the rownum cell works out the number. The
		// width is fixed at 35.
		Callback<TableColumn.CellDataFeatures<S, S>, ObservableValue<S>> cellValueFactory = param ->  new SimpleObjectProperty<>(param.getValue());		
		Callback<TableColumn<S, S>, TableCell<S, S>> numberFactory = (TableColumn<S, S> column)->{TableCell<S, S> buildCell = null;try {
			buildCell = CellFactory.getInstance().buildCell(CellType.rownum);} catch (Exception e) {}
		return buildCell;
		};
		col.setCellValueFactory(cellValueFactory);
		col.setCellFactory(numberFactory);
		col.setPrefWidth(35);
		col.setMaxWidth(35);
		col.setMinWidth(35);		
		return col;
	}
	
	
	/**
	 * 安装 降序行号。<br/>
	 * @param tableView tableView
	 */
	public static <S> void tableInstallRownumDesc(TableView<S> tableView){
		TableColumn<S, S> col = tableColRownumDesc();
		if(null!=col){
			tableView.getColumns().add(col);
		}
	}
	
	/**
	 * 安装 降序行号列。<br/>
	 * @return col col
	 */
	public static< S> TableColumn<S,S> tableColRownumDesc(){
		TableColumn<S, S> col=new TableColumn<>(SystemToolkit.getPluginMessage("A0063"));
		Callback<TableColumn.CellDataFeatures<S, S>, ObservableValue<S>> cellValueFactory = param ->  new SimpleObjectProperty<>(param.getValue());		
		Callback<TableColumn<S, S>, TableCell<S, S>> numberFactory = (TableColumn<S, S> column)->{
			TableCell<S, S> buildCell = null;try {
				buildCell = CellFactory.getInstance().buildCell(CellType.rownumDesc);
			} catch (Exception e) {
			}
			return buildCell;
		};
		col.setCellValueFactory(cellValueFactory);
		col.setCellFactory(numberFactory);
		col.setPrefWidth(35);
		col.setMaxWidth(50);
		col.setMinWidth(35);		
		// Descending numbers describe display order, so sorting on this column is disabled.
		col.setSortable(false);
		return col;
	}
	
	/**
	 * 安装 全选框。<br/>
	 * @param tableView tableView
	 */
	public static <S> void tableInstallCheckBox(TableView<S> tableView){
		TableColumn<S, ?> col = tableColCheckBox();
		if(null!=col){
			tableView.getColumns().add(col);
		}
	}
	
	/**
	 * 安装 全选框列。<br/>
	 * @return col col
	 */
	@SuppressWarnings({"unchecked","rawtypes"})
	public static<S,T>  TableColumn<S,T> tableColCheckBox(){	
		final TableColumn<S, T> col=new TableColumn<>("");
		CheckBox checkAllBox=new CheckBox();
		checkAllBox.setOnAction(event->{
					ObservableList items = col.getTableView().getItems();
					if(CommonUtil.isNotEmpty(items)){
						// The header box sets isSelect on every BaseQueryCfg item. Items of other
						// types are ignored.
						items.filtered(t->t instanceof BaseQueryCfg).forEach(w->((BaseQueryCfg) w).setIsSelect(checkAllBox.isSelected()));
					}
				}
		);		
		col.setGraphic(checkAllBox);		
 		Callback<TableColumn<S, T>, TableCell<S, T>> checkBoxFactory = (TableColumn<S, T> column)->{			
			TableCell<S, T> buildCell = null;
			try {
				buildCell =CellFactory.getInstance().buildCell(CellType.checkbox);
			} catch (Exception e) {
			}
			return buildCell;
		};
		// Row cells read each item's "isSelect" property. The fixed width of 27 fits just the
		// checkbox.
		col.setCellValueFactory(new PropertyValueFactory("isSelect"));
		col.setCellFactory(checkBoxFactory);
		col.setPrefWidth(27);
		col.setMaxWidth(27);
		col.setMinWidth(27);			
		col.setSortable(false);	
		return col;
	}	

	/**
	 * 从结果中，更新 分页信息。<br/>
	 * @param qp qp
	 * @param pageResponse pageResponse
	 */
	public static void updatePageInfo(QueryPagination qp, PageResponse<?> pageResponse) {
		updatePageInfo(qp, pageResponse.getPageIndex(), pageResponse.getTotalPage(), pageResponse.getTotalSize(), pageResponse.getPageBegin(),
				pageResponse.getPageEnd());
	}

	/**
	 * 更新分页信息。<br/>
	 * @param qp qp
	 * @param page  page
	 * @param totalPage  totalPage
	 * @param totalSize  totalSize
	 * @param pageBegin  pageBegin
	 * @param pageEnd  pageEnd
	 */
	public static void updatePageInfo(QueryPagination qp, int page, int totalPage, int totalSize, int pageBegin, int pageEnd) {
		// 页码从0开始标示的，而前台显示的时候是从1开始显示的
		page = 0 == totalPage ? 0 : page;
		// pageBegin arrives zero-based and is shown one-based. For example, 0 becomes 1 and 20
		// becomes 21, while pageEnd is passed unchanged. With totalSize 0, pageBegin is left as
		// given.
		if (totalSize > 0) {
			if (pageBegin <= 0) {
				pageBegin = 1;
			} else {
				pageBegin = pageBegin + 1;
			}
		}
		// The B0086 format takes four arguments in this order: first row, last row, total rows,
		// total pages.
		qp.setInfoText(String.format(SystemToolkit.getPluginMessage("B0086"), pageBegin, pageEnd, totalSize, totalPage));
		qp.setNumber(page + "");
		qp.setMaxNumber(totalPage);
		qp.updateDisableState(page, totalPage);
	}
	
	/**
	 * 该方法用来将Date Time Picker 控件，调整为只有日期 没有时分秒 而且是固定的。<br/>
	 * @param control control
	 */
	public static void initNoHMMDateTimePicker(DateTimePicker control){	
		control.setShowWeekNumbers(false);		
		control.setShowHour(false);
		control.setShowMinute(false);
		control.setEditable(false);
	}
	
	
	
	/**
	 * 该方法用来将Date Time Picker 控件，调整为只有日期 没有时分秒 而且是可编辑的。<br/>
	 * @param control control
	 */
	public static void initNoHMMEditDateTimePicker(DateTimePicker control){	
		control.setShowWeekNumbers(false);		
		control.setShowHour(false);
		control.setShowMinute(false);
		control.setEditable(true);
	}

	/**
	 * 展示进度条。<br/>
	 * @param  obj obj
	 */
	public static void showProgress(Node obj) {
		Window window = getWindow(obj);
		showProgress(window);
	}

	/**
	 * 展示进度条。<br/>
	 * @param window window
	 */
	public static void showProgress(Window window) {
		// Only FXClientStage windows have a progress layer. Other windows, or null for a Node
		// without a scene, are ignored.
		if (window instanceof FXClientStage) {			
			if(!Platform.isFxApplicationThread()){
				Platform.runLater(()->showProgress(window));
				return;
			}			
			((FXClientStage) window).showProgress();
		}
	}
	
	/**
	 * 隐藏进度条。<br/>
	 * @param  obj obj
	 */
	public static void hideProgress(Node obj) {
		Window window = getWindow(obj);
		hideProgress(window);
	}
	
	/**
	 * 隐藏进度条。<br/>
	 * @param window window
	 */
	public static void hideProgress(Window window) {
		if (window instanceof FXClientStage) {			
			if(!Platform.isFxApplicationThread()){
				Platform.runLater(()->hideProgress(window));
				return;
			}
			((FXClientStage) window).hideProgress();
		}
	}
	

	  

	/**
	 * 初始化文本框，使之每次修改时都为浮点数，小数部分最多保留 1 位，修改合法时执行 runnable。<br/>
	 * @param txt txt
	 * @param runnable runnable
	 */
	public static void initVolumeTextField(TextField txt, Runnable runnable) {
		txt.textProperty().addListener((observable, oldValue, newValue) -> {
			// Empty text and any text starting with "0" are cleared, so "0" and "0.5" cannot be
			// entered. Clearing still runs the runnable.
			if (null == newValue || newValue.isEmpty() || newValue.startsWith("0")) {
				txt.setText("");
				runnable.run();
				return;
			}
			try {
				// Both checks are needed. Double.valueOf rejects a lone "." that the pattern
				// accepts, and the pattern rejects "1e3" or "Infinity", which Double.valueOf
				// accepts. For example, "12.3" passes, while "12.34" reverts to the old text.
				Double.valueOf(newValue);
				if (!newValue.matches("[0-9]*[\\.]{0,1}[0-9]{0,1}")) {
					// Setting the text re-fires this listener with the restored value.
					txt.setText(oldValue);
				} else {
					runnable.run();
				}
			} catch (Exception e) {
				txt.setText(oldValue);
			}
		});
	}

	/**
	 * 初始化输入框，只允许输入数字。<br/>
	 * @param txt txt
	 */
	public static void initNumberTextField(TextField txt) {
		txt.textProperty().addListener((observable, oldValue, newValue) -> {
			// Only digits without a leading zero survive. For example, "12" stays, "1a" reverts,
			// and "0" is cleared.
			if (null == newValue || newValue.isEmpty() || newValue.startsWith("0")) {
				txt.setText("");
				return;
			}
			try {
				Double.valueOf(newValue);
				if (!newValue.matches("[0-9]*")) {
					txt.setText(oldValue);
				}
			} catch (Exception e) {
				txt.setText(oldValue);
			}
		});
	}

	/**
	 * 从父组件中移除子组件。<br/>
	 * @param child child 子组件
	 */
	public static void removeByParent(Node child) {		
		Parent parent = child.getParent();
		// Only a Pane parent is modified. Under any other parent the child stays in place.
		if(parent instanceof Pane){
			Pane r=(Pane) parent;
			r.getChildren().remove(child);
		}
	}
	
	/**
	 * 初始化  FocusLink 支持当前被关注的控制信息。<br/>  
	 * @param link link
	 */
	public static void  initFocusLink(FocusLinks link ){
		initFocusLink(link,null);
	}
	
	/**
	 * 初始化  FocusLink ，外部传入的函数，用来控制该组件 按 回车键后的 动作。<br/>
	 * @param link link
	 * @param controller controller
	 */
	public static void  initFocusLink(FocusLinks link, Function<Node,Boolean>  controller){
		ObservableList<Node> nodes = link.getNodes();
		nodes.stream().filter(t->null!=t).forEach(t->initFocusLinkImpl(link,t,controller));
	}

	private static void initFocusLinkImpl(FocusLinks link, Node node, Function<Node, Boolean> controller) {
		// Focus changes keep link's current node in step, so next() starts from the control the
		// user is actually in.
		node.focusedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue) {
				link.setCurrent(node);
			}
		});
		// The handler is added, not set, so calling initFocusLink twice on the same link adds a
		// second handler.
		node.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
			if (event.getCode() == KeyCode.ENTER) {
				if (null != controller) {
					Boolean apply = controller.apply(node);
					if (apply) {
						// The focus move is deferred so the ENTER event finishes on the current
						// node first. A controller returning false keeps focus where it is.
						Platform.runLater(() -> link.next().requestFocus());
					}
				} else {
					Platform.runLater(() -> link.next().requestFocus());
				}
			}
		});
	}  
	
	/**
	 * 尝试用本地浏览器打开地址。<br/>
	 * @param address address
	 */
	public static void openSystemBrowser(String address) {
		try {
			// Every failure is swallowed, including an unsupported platform and an invalid URI, so
			// nothing happens in those cases.
			Desktop desktop = Desktop.getDesktop();
			if (Desktop.isDesktopSupported() && desktop.isSupported(Desktop.Action.BROWSE)) {
				URI uri = new URI(address);
				desktop.browse(uri);
			}
		} catch (Exception ex) {
		}
	}
		
	private static void rebuildHyperLink(WebEngine engine) {
		Document document = engine.getDocument();
		if (null == document) {
			return;
		}
		// The JavaScript alert is the channel back to Java: each alert carries a link's href,
		// which is trimmed and handed to the system browser.
		engine.setOnAlert(event -> {
			String data = (String) event.getData();
			data = null == data ? "" : data.trim();
			openSystemBrowser(data);
		});
		engine.executeScript(getJSMethod4RebuildHyperLink(true));
	 
	}
	//将WebView中的 超链接取出，并加入事件的处理，确保全部打开网页都用外部的 浏览器。
	public static void rebuildWebViewHyperLink(WebEngine engine) {
		// Loading a new page replaces the document and drops the listeners, so the links are
		// rebuilt after every load that reaches SUCCEEDED.
		engine.getLoadWorker().stateProperty().addListener((ChangeListener<Worker.State>) (observable, oldState, newState) -> {
			if (newState == Worker.State.SUCCEEDED) {
				rebuildHyperLink(engine);
			}
		});
	}

	// 返回一段处理重构超链接内容的动作
	public static String rebuildWebContent(String content) {
		String scriptContent = getJSMethod4RebuildHyperLink(false);
		// The script is defined in the head and rebuildA() runs at the end of the body, so every
		// anchor has been parsed by then. Anchors added later get no listener. Clicks only open
		// something if the engine has an onAlert handler, as rebuildHyperLink installs.
		String realContent = "<html><head><script type='text/javascript'>%s</script></head><body>%s  <script type='text/javascript'>rebuildA();</script></body></html>";
		String htmlContent = String.format(realContent, scriptContent, content);
		return htmlContent;
	}

	/**
	 * Builds the script that reroutes links. Clicking an anchor calls alert(href), which reaches
	 * the WebEngine onAlert handler, and preventDefault stops the page from navigating inside the
	 * view. With invoke true the script also runs rebuildA() at once, for an already loaded
	 * document.
	 */
	private static String getJSMethod4RebuildHyperLink(boolean invoke) {
		String scriptContent = "";
		String jsAddListenerMethod = " function addListener(n){  n.addEventListener('click',function(evt){    alert(n.href);"
				+ "  evt.preventDefault(); },false);  }";
		String jsRebuildMethod = "function rebuildA(){ var nodeList=document.getElementsByTagName('a'); if(null!=nodeList){  for(var i=0;i<nodeList.length;i++){"
				+ " addListener(nodeList[i]);}}};";
		if (invoke) {
			scriptContent = jsAddListenerMethod + jsRebuildMethod + "rebuildA(); ";
		} else {
			scriptContent = jsAddListenerMethod + jsRebuildMethod;
		}
		return scriptContent;
	}
 

	/**
	 * 判断 list view 中的选中的 ItemProp 的 IsSelect 属性 是否全部为正确。<br/>
	 * @param tableView tableView
	 * @return boolean 
	 */
	public static boolean isAnythingSelected4TableView(TableView<? extends BaseQueryCfg> tableView){
		if(CommonUtil.isNotEmpty(tableView.getItems())){
			// True only when the table has items and every item's isSelect is true. A null
			// isSelect counts as false. For example, three items with true, true, null give false.
			Set<Boolean> boolSet = tableView.getItems().stream().map(t->null!=t.getIsSelect()&&t.getIsSelect()).collect(Collectors.toSet());
			return boolSet.contains(true)&&(boolSet.size() == 1);
		}
		return false;
	}
	
	/**
	 * 返回[list view 中的选中的 ItemProp 的 IsSelect 属性 是为 true的 对象] 结合。<br/>
	 * @param  tableView tableView
	 * @return list list
	 */
	public static <T extends BaseQueryCfg> List<T> getSelected4TableView(TableView<T> tableView){
		if(CommonUtil.isNotEmpty(tableView.getItems())){
			// A null isSelect is treated as unselected. The result is a new list, so changing it
			// does not touch the table.
			return tableView.getItems().stream().filter(t->null!=t.getIsSelect()&&t.getIsSelect()).collect(Collectors.toList());
		}
		return new java.util.ArrayList<T>();	
	}	 	
	
	/***
	 * 初始化  该combox 支持多语言。
	 * @param combobox 下拉框
	 * @param locales 支持语言
	 */
	public static void initLanguageCombobox(ClientComboBox<Locale> combobox,List<Locale> locales){
		combobox.setCellFactory(listView -> new ListCell<Locale>() {
			@Override
			protected void updateItem(Locale item, boolean empty) {
				super.updateItem(item, empty);
				setText(null);
				if (null != item && !empty) {
					setText(item.getDisplayName());
				}
			}
		});
		combobox.setConverter(new StringConverter<Locale>() {
			@Override
			public String toString(Locale object) {
				// Display names follow the JVM default locale. fromString returns the first entry
				// in locales with an equal display name.
				return object.getDisplayName();
			}
			@Override
			public Locale fromString(String string) {
				return CommonUtil.findFirst(locales ,t-> t.getDisplayName().equals(string));		 
			}
		});
	}
	

	/**
	 *  运行一个Task。<br/>
	 * @param obj 所在窗口的Node Z组件
	 * @param call 执行 调用
	 * @param success 成功
	 * @param failed 失败
	 */
	public static <T> void  runTask(Object obj,ThrowableSupplier<T> call,Consumer<T> success,Consumer<Throwable> failed) {
		// Each call starts a new thread of its own. FXWindowTask receives obj together with the
		// success and failure callbacks.
		Task<T> task = new FXWindowTask<T>(obj, call, success, failed);
		new Thread(task).start();
	}
 
	/**
	 * 返回一个获取TableColumn 某一特定对象的简写方法。<br/>
	 * @return value value
	 */
	public static <T> Callback<TableColumn.CellDataFeatures<T, T>, ObservableValue<T>> getTableObjectCellValueFactory() {
		// The row item is wrapped in a fresh property per call, so the cell follows item
		// replacement but not changes to fields inside the item.
		return param ->new SimpleObjectProperty<T>(param.getValue());
	}

}
