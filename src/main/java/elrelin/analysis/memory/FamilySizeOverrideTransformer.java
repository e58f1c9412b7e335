/*
 * Reads an XML file of per-method overrides and applies them to those methods' memory models when
 * the Soot phase runs. Each method element names a method by its id; an ignore-invokes child turns
 * off invokes, a temporal size replaces the temporal size, and each family under residual gets its
 * size replaced. Sizes made only of digits become constant values; anything else is parsed as an
 * expression over the model's relevant parameters.
 */
package elrelin.analysis.memory;

import ar.renrorel.dc.barvinok.expressions.Evalue;
import ar.renrorel.dc.barvinok.expressions.Value;
import ar.renrorel.dc.barvinok.format.EvalueReader;
import ar.renrorel.dc.expressions.ParametricExpression;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import elrelin.analysis.pointerinterference.families.Family;
import elrelin.analysis.pointerinterference.families.FamilyManager;
import elrelin.soot.Parameter;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import soot.Scene;
import soot.SceneTransformer;
import soot.SootMethod;

public class FamilySizeOverrideTransformer extends SceneTransformer {

	private File file;
	private Logger logger;
	private EvalueReader evalueReader;
	
	public FamilySizeOverrideTransformer(final File file) {
		this.file = file;
		this.logger = Logger.getLogger(this.getClass());
		this.evalueReader = new EvalueReader();
	}
	
	protected void internalTransform(String phaseName, Map options) {
		logger.info("Reading families sizes from " + file.getName());
		SAXReader reader = new SAXReader();
		Document doc;
		try {
			doc = reader.read(file);
			List methods = doc.getRootElement().elements("method");
			for (Iterator iterMethods = methods.iterator(); iterMethods.hasNext();) {
				Element method = (Element) iterMethods.next();
				// The id is looked up as a Soot method signature, and getModel creates the model
				// if the method has none yet.
				SootMethod sootMethod = Scene.v().getMethod(method.attributeValue("id"));
				MethodMemoryModel model = MemoryModel.getInstance()
						.getModel(sootMethod);

				// override ignore-invokes
				Element ignoreInvokes = method.element("ignore-invokes");
				if (ignoreInvokes != null){
					model.ignoreInvokes();
				}
				
				// override temporal
				Element temporal = method.element("temporal");
				if (temporal != null) {
					Element size = temporal.element("size");
					// Text is not trimmed, so " 12" fails isNumeric and goes to the expression
					// reader, while "12" gives Value(12).
					if (size != null && StringUtils.isNotEmpty(size.getStringValue())) {
						String expression = size.getStringValue();
						ParametricExpression pexpression = null;						
						if (StringUtils.isNumeric(expression)) {
							// isNumeric accepts digits only, so a minus sign or decimal point also
							// routes to the expression reader; a digit string beyond int range
							// makes parseInt throw NumberFormatException, which the catch below
							// does not handle.
							pexpression = new Value(Integer.parseInt(expression));
						} else {
							pexpression = evalueReader.readFromString(
									expression, model.getRelevantParameters(), true);
						}
						model.overrideTemporal(pexpression);
					}
				}
				
				// override residual sized families
				Element residual = method.element("residual");
				if ( residual != null) {
					// for each family declared at residuals
					for (Iterator iterFamilies = residual.elements("family")
							.iterator(); iterFamilies.hasNext();) {

						Element detailedFamily = (Element) iterFamilies.next();

						Element size = detailedFamily.element("size");
						if (size != null && !StringUtils.isEmpty(size.getStringValue())) {

							// get the target family
							List pfms = detailedFamily.elements("pfm");
							Family family = null;
							// A pfm element takes precedence over ifm, and only the first of each
							// is used; with neither, family stays null and is still passed to
							// overrideSize.
							if (!pfms.isEmpty()) {
								Element pfm = (Element) pfms.get(0);
								String sindex = pfm.attributeValue("index");
								// The index "this" maps to -1; any other value is parsed as an
								// int.
								int index = sindex.equals("this") ? -1 : Integer
										.parseInt(sindex);
								Parameter param = Parameter.getParameter(
										sootMethod, index);
								family = FamilyManager.v().getFamily(param,
										sootMethod);
							} else {
								List ifms = detailedFamily.elements("ifm");
								if (!ifms.isEmpty()) {
									Element ifmElement = (Element) ifms.get(0);
									String invokeBcode = ifmElement
											.attributeValue("invoke_bcode");
									// The invoke_bcode attribute is parsed as an int and passed on
									// to find the family by that invoke.
									family = FamilyManager.v().getFamilyByInvoke(sootMethod,
													Integer.parseInt(invokeBcode));
								}
							}
							// set size
							String expression = size.getStringValue();
							if (StringUtils.isNumeric(expression)) {
								model.overrideSize(family, Integer
										.parseInt(expression));
							} else {
								Evalue evalue = evalueReader.readFromString(
										expression, model.getRelevantParameters(), true);
								logger.info("Size override " + evalue.asString());
								model.overrideSize(family, evalue);
							}
						}
					}
				}
			}
		} catch (DocumentException e) {
			// Only the initial read can fail here, and it fails before any method is processed, so
			// no override is applied and the phase fails.
			throw new RuntimeException(e);
		}
	}
}
