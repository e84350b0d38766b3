package win.multi.gp.admx.j5;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;
import any.common.RuntimeHelper;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;
import com.ibm.jac.utils.FixMessageFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import win.multi.gp.admx.j5.parsers.Adml;
import win.multi.gp.admx.j5.parsers.Admx;
import win.multi.gp.admx.j5.parsers.SaxParserAdml;
import win.multi.gp.admx.j5.parsers.SaxParserAdmx;
import win.utils.NoSuchKeyException;
import win.utils.RegistryException;
import win.utils.RegistryKey;
import win.utils.WindowsPathEvaluator;

/**
 * This collector queries administrative templates policy (.admx/.adml files)
 * values from Windows Registry. Following tables (Multi value type) will be
 * returned by this collector:
 * <p>
 * <b> Table GPSettings0 </b>
 * </p>
 * <ul>
 * <li>HCMGPS0_KEYID - Int. Key ID</li>
 * <li>HCMGPS0_REGKEY- String. Registry key</li>
 * <li>HCMGPS0_SVALUE - String ("0" or "1"). enabled value for this policy</li>
 * <li>HCMGPS0_DESCRIPTIONID - Int. Unique id for description</li>
 * </ul>
 * <hr>
 * <p>
 * <b> Table GPSettings1 </b>
 * </p>
 * <ul>
 * <li>HCMGPS1_KEYID - Int. foreign key</li>
 * <li>HCMGPS1_VALUEID - Int. value ID</li>
 * <li>HCMGPS1_VALUENAME - String. Name of the value</li>
 * <li>HCMGPS1_VALUE - String. Value itself</li>
 * <li>HCMGPS1_DESCRIPTIONID - Int. Reference to Description ID form table2</li>
 * </ul>
 * <hr>
 * <p>
 * <b> Table GPSettings2 </b>
 * </p>
 * <ul>
 * <li>HCMGPS2_DESCRIPTIONID - Primary key for description table</li>
 * <li>HCMGPS2_DESCRIPTION - String. Description</li>
 * </ul>
 * <hr>
 * 
 * 
 * <br>
 * Registry values that need to be monitored must be gathered from .adml, .admx
 * and registry. Those files will be located in
 * %SYSTEMROOT%\PolicyDefinitions and %SYSTEMROOT%\PolicyDefinitions\<$lang>
 * 
 */
public abstract class GroupPolicySettings {

	/** The Constant QUERY_REGISTRY_NAME. */
	private static final String QUERY_REGISTRY_NAME = "queryRegistry()";

	/** The collector name. */
	private final String COLLECTOR_NAME = this.getClass().getName();

	/** The Constant REPORT_EXISTING_ONLY_PARAM. */
	private static final String REPORT_EXISTING_ONLY_PARAM = "REPORT_EXISTING_ONLY";

	/** The Constant CURRENT_USER_TOP_KEY. */
	private static String CURRENT_USER_TOP_KEY = "HKEY_CURRENT_USER";

	/** The Constant LOCAL_MACHINE_TOP_KEY. */
	private static String LOCAL_MACHINE_TOP_KEY = "HKEY_LOCAL_MACHINE";

	/** The Constant POLICY_DEFINITIONS_PATH. */
	private static String POLICY_DEFINITIONS_PATH = "%SYSTEMROOT%\\PolicyDefinitions\\";

	/** The Constant COMMON_MESSAGE_CATALOG. */
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

	/** The system language executable. */
	private static final String SYS_LANG_EXECUTABLE = "SystemLanguage.exe";

	/** The Constant RUN_MSG. */
	private static final String RUN_MSG = "*** Running: ";

	/** The Constant ADML_DEFAULT_LOCALE_SUBFOLDER. */
	private static final String ADML_DEFAULT_LOCALE_SUBFOLDER = "en-US";

	/** The Constant ADML. */
	private static final String ADML = ".adml";

	/** The Constant ADMX. */
	private static final String ADMX = ".admx";

	/** The Constant OR_SEPARATOR. */
	private static final String OR_SEPARATOR = "||";

	/** The Constant ERROR_PREFIX. */
	private static final String ERROR_PREFIX = "ERROR";

	/** The Constant ZERO_STRING. */
	private static final String ZERO_STRING = "0";

	/** The Constant ONE_STRING. */
	private static final String ONE_STRING = "1";

	/** The description limit. */
	private int descriptionLimit = 1024;

	/** The description id. */
	private int descriptionID = 0;

	/** The key id. */
	private int keyID = 0;

	/** The value id. */
	private int valueID = 0;

	/** The hash description. */
	private HashMap<Object, Object> hashDescription = new HashMap<Object, Object>();

	/** The used description. */
	private HashMap<Object, Object> hashUsedDescription = new HashMap<Object, Object>();

	/** The numbered used description. */
	private HashMap<Object, Object> hashNumberedUsedDescription = new HashMap<Object, Object>();

	/** The id. */
	private HashMap<String, Integer> hashID = new HashMap<String, Integer>();

	/** The registry. */
	private HashMap<String, String> hashRegistry = new HashMap<String, String>();

	/** The list registry. */
	private Map<String, Map<String,String>> hashListRegistry = new HashMap<String, Map<String,String>>();

	/** The explain. */
	private HashMap<Object, Object> hashExplain = new HashMap<Object, Object>();

	/** The adm file list. */
	private static List<String> admFilesList = null;

	/** Report only settings existing in the registry. */
	private boolean settingExistingOnly = false;

	/** The collector table name. */
	protected static String[] collectorTableName = null;

	/** The context. */
	private CollectorV2 context = null;

	/** The file keys filter map. */
	private Map<String, List<String>> fileKeysFilterMap;

	/** The log. */
	private static Logger log = null;

	static {
		log = Logger.getInstance();
		log.setAppendToStdout(true);
	}

	/**
	 * Instantiates a new group policy settings.
	 * 
	 * @param tableNames
	 *            the collector table names
	 * @param descriptionLimit
	 *            the description limit
	 */
	public GroupPolicySettings(String[] tableNames, int descriptionLimit) {
		collectorTableName = tableNames;
		this.descriptionLimit = descriptionLimit;
	}

	/**
	 * Sets the file keys filter map.
	 * 
	 * @param fileKeysFilterMap
	 *            the new file keys filter map
	 */
	protected void setFileKeysFilterMap(Map<String, List<String>> fileKeysFilterMap) {
		this.fileKeysFilterMap = fileKeysFilterMap;
	}

	/**
	 * <p>
	 * The context would be set to the var: context If context is already set
	 * (not null), this method has no effect.
	 * 
	 * @param context
	 *            the context
	 */
	public void setContext(CollectorV2 context) {
		// The first context set is kept for the life of the object.
		if (null == this.context)
			this.context = context;
	}

	/**
	 * Parse collector parameters.
	 * 
	 * @throws CollectorException
	 *             if can't parse parameter
	 */
	private void checkParameters() throws CollectorException {

		// declare allowed parameters
		CollectorParameter[] parameter = { new CollectorParameter(REPORT_EXISTING_ONLY_PARAM, context,
				0, 1, CollectorParameter.BOOLEAN, Boolean.FALSE) };

		// create parameter parser
		ParameterParser helper = new ParameterParser(this.context);

		// parse parameters
		Map params = helper.parseParameters(parameter);

		// get only parameter used by collector
		Vector reportExistingOnlyValues = (Vector) params.get(REPORT_EXISTING_ONLY_PARAM);
		log.debug("Parameters: " + reportExistingOnlyValues.toString());
		// Collect everything unless the parameter holds something other than 0 or false.
		if (reportExistingOnlyValues.isEmpty() || reportExistingOnlyValues.contains(0)
				|| reportExistingOnlyValues.contains(false)) {

			this.settingExistingOnly = false;
		} else {
			// We dont want to list all settings, but only those in the
			// registry.
			this.settingExistingOnly = true;
		}
		log.debug("REPORT_EXISTING_ONLY_PARAM set to: " + this.settingExistingOnly);
	}

	/**
	 * Collect data.
	 * 
	 * @return the message[]
	 * 
	 * @throws CollectorException
	 *             the collector exception
	 * @throws ParserConfigurationException
	 *             the parser configuration exception
	 * @throws SAXException
	 *             the sAX exception
	 * @throws InterruptedException
	 *             the interrupted exception
	 */
	public Message[] collectData() throws CollectorException, ParserConfigurationException, SAXException,
			InterruptedException {

		// parsing parameters
		checkParameters();
		// prepare messages Windows dependent

		Message[] message = AdmUtils.prepareReturnMessages(collectorTableName, this.context);
		// get table from returned message
		CollectorV2.CollectorTable[] table = this.context.getTables();

		// for each table create Vector for storing column data for all table
		// rows
		Vector[] columns = new Vector[collectorTableName.length];
		for (int i = 0; i < collectorTableName.length; i++) {
			columns[i] = table[i].getColumns();
		}
		// collect data for all ADM files
		WindowsPathEvaluator admlPathEvaluator = new WindowsPathEvaluator(POLICY_DEFINITIONS_PATH);
		String windowsAdmlPath = admlPathEvaluator.evaluatePath();
		// now we have info about resolved environment variable
		log.debug("Policy folder path: " + windowsAdmlPath);
		List admlFile = new ArrayList();
		ArrayList admlList = new ArrayList();
		// get desired locale
		String localeID = this.getAdmlSubFolder();
		if (null == localeID) {
			localeID = ADML_DEFAULT_LOCALE_SUBFOLDER;
			log.debug("ADML subfolder not found. Using default: " + ADML_DEFAULT_LOCALE_SUBFOLDER);

		}
		int counter = 0;
		// get the files
		for (int i = 0; i < admFilesList.size(); i++) {

			// first get the file from locale context
			// check locale subfolder first
			String windowsAdmlElement = File.separator + localeID + File.separator
					+ admFilesList.get(i) + ADML;
			File adml = new File(windowsAdmlPath.concat(windowsAdmlElement));

			// The locale file is used as is when the locale is en-US, even if it does not exist;
			// any other locale falls back to en-US only when its own file is missing or is a
			// directory.
			if (ADML_DEFAULT_LOCALE_SUBFOLDER.equals(localeID) || (adml.exists() && !adml.isDirectory())) {
				// en-US or some other desired locale existing
				admlFile.add(adml);
			} else {
				// get the file from default en-US folder
				windowsAdmlElement = File.separator + ADML_DEFAULT_LOCALE_SUBFOLDER + File.separator
						+ admFilesList.get(i) + ADML;
				adml = new File(windowsAdmlPath.concat(windowsAdmlElement));
				admlFile.add(adml);
			}

			// check or ADML file existence
			if (!((File) admlFile.get(i)).exists() || ((File) admlFile.get(i)).isDirectory()) {
				// throw an Exception
				context.logMessage("HCVHC0011W", this.COMMON_MESSAGE_CATALOG,
						"ADML file: " + ((File) admlFile.get(i)).getAbsolutePath() + " not found.");
				throw new CollectorException("HCVHC0011W", AdmUtils.getMessageText("HCVHC0011W"),
						new Object[] { ((File) admlFile.get(i)).getAbsolutePath() });
			}

			// Parse now ADML
			log.debug("Parsing ADML file: " + ((File) admlFile.get(i)).getAbsolutePath());
			String admlFileName = admFilesList.get(i);
			// this file keys list is used by the parser for filtering:
			List admlFilesKeysList = this.fileKeysFilterMap.get(admlFileName);
			// The shared counter carries the running index across files, so entries from later
			// files continue the numbering of earlier ones.
			SaxParserAdml admlParser = new SaxParserAdml((File) admlFile.get(i), admlList, counter, admlFilesKeysList);
			counter = admlParser.getIndex();
		} // end of loop collecting ADML

		// ADML files parsed... now get the ADMX files
		counter = 0;

		List admxFile = new ArrayList();
		ArrayList admxList = new ArrayList();
		for (int i = 0; i < admFilesList.size(); i++) {

			// now get the file from their context
			String windowsAdmxElement = File.separator + admFilesList.get(i) + ADMX;
			admxFile.add(new File(windowsAdmlPath.concat(windowsAdmxElement)));
			// check if XMLfile exist
			if (!((File) admxFile.get(i)).exists() || ((File) admxFile.get(i)).isDirectory()) {
				// throw an Exception
				context.logMessage("HCVHC0011W", this.COMMON_MESSAGE_CATALOG,
						"ADMX file: " + ((File) admxFile.get(i)).getAbsolutePath() + " not found.");
				throw new CollectorException("HCVHC0011W", AdmUtils.getMessageText("HCVHC0011W"),
						new Object[] { ((File) admxFile.get(i)).getAbsolutePath() });

			}

			// Parsing now
			log.debug("Parsing ADMX file: " + ((File) admxFile.get(i)).getAbsolutePath());

			String admxFileName = admFilesList.get(i);
			// this file keys list is used by the parser for filtering:
			List admxFilesKeysList = this.fileKeysFilterMap.get(admxFileName);

			SaxParserAdmx admxParser = new SaxParserAdmx((File) admxFile.get(i), admxList, counter, admxFilesKeysList);
			counter = admxParser.getIndex();
		}
		// once we have all the values
		this.fillDescriptionHash(admlList, admxList);
		// now collecting data sequentially for all tables

		collectDataForTable0(0, admlList, admxList, message, columns);
		collectDataForTable1(1, admlList, admxList, message, columns);
		collectDataForTable2(2, admlList, admxList, message, columns);

		// Persisting results now:
		return AdmUtils.updateIfEmptyRunContext(message, this.context);
	}

	/**
	 * Collect data for table0.
	 * 
	 * @param table
	 *            column position number
	 * @param admlParsedList
	 *            - ArrayList, list of parsed value and explain entries from
	 *            Administrative Template Language Files
	 * @param admxParsedList
	 *            - ArrayList, list of parsed regkey and value entries from XML
	 *            files
	 * @param message
	 *            the message
	 * @param columns
	 *            the columns
	 * @throws CollectorException
	 *             the collector exception
	 */
	private void collectDataForTable0(int table, List<Adml> admlParsedList, List<Admx> admxParsedList, Message[] message,
			Vector[] columns) throws CollectorException {

		log.debug("Start collecting data for " + collectorTableName[table]);

		List registrySearchPerformed = new ArrayList();
		String compositeKey = null;
		// First query the registry
		if (!admxParsedList.isEmpty()) {
			if (!admlParsedList.isEmpty()) {
				for (int id = 0; id < admxParsedList.size(); id++) {
					// all ids

					// Here query registry system key - create RegistryKey for
					// every XML value entry
					String topKey = this.getTopKey(admxParsedList.get(id).getSClass());
					String registryKey = admxParsedList.get(id).getKey();
					compositeKey = topKey + File.separator + registryKey;
					// Each composite key is queried only once per run, even when several policies
					// share a registry key.
					if (!registrySearchPerformed.contains(compositeKey)) {
						registrySearchPerformed.add(compositeKey);
						this.queryRegistry(compositeKey);
					} // already queried
					Iterator<Admx.Element> elements = admxParsedList.get(id).getElementsList().iterator();
					while (elements.hasNext()) {
						Admx.Element element = elements.next();
						if (element.getType().equals(Admx.ElementType.LIST_TYPE)) {
							// first query the list parent
							String valuename = element.getValueName();
							// For a list element the value name holds the key path below the top
							// key, so it is joined to the top key only.
							compositeKey = topKey + File.separator + valuename;
							if (!registrySearchPerformed.contains(compositeKey)) {
								registrySearchPerformed.add(compositeKey);
								this.queryRegistry(compositeKey);
								// get all values
								this.collectListKeyValues(new RegistryKey(compositeKey));
							}
						}

					}
				}
			}
		}
		if (!admxParsedList.isEmpty()) {
			if (!admlParsedList.isEmpty()) {

				for (int i = 0; i < admxParsedList.size(); i++) {
					boolean hasItems = false;
					String displayName = admxParsedList.get(i).getDisplayName();
					String topKey = this.getTopKey(admxParsedList.get(i).getSClass());
					String partialRegkey = admxParsedList.get(i).getKey();
					compositeKey = topKey + File.separator + partialRegkey;
					String keyValue = admxParsedList.get(i).getValueName();
					String fullRegkey = compositeKey;
					String svalue = null;
					String fullRegkeyCopy = fullRegkey;
					List<String> displayItem = admxParsedList.get(i).getDisplayItemList();
					List<String> displayItemValue = admxParsedList.get(i).getDisplayItemValueList();
					if (null != keyValue) {
						// Only the value-name part is lower-cased, matching how lookups on
						// hashRegistry are formed.
						fullRegkey = compositeKey + File.separator + this.formatKeyValue(keyValue);
						svalue = this.hashRegistry.get(fullRegkey);

					} else if (null == displayItem) {
						// get Display Value Name
						String displayValueName = admxParsedList.get(i).getDisplayValueName();

						fullRegkey = compositeKey;
						if (null != displayValueName) {
							String checkvalue;
							checkvalue = fullRegkey + File.separator + this.formatKeyValue(displayValueName);
							// With no value name and no dropdown items, the policy counts as
							// enabled ("1") when the display value is present at all, whatever its
							// data.
							if (this.hashRegistry.containsKey(checkvalue))
								svalue = ONE_STRING;

						}

						if (null != displayValueName)
							fullRegkey = compositeKey + File.separator + this.formatKeyValue(displayValueName);

					}

					// Normalize the registry value against the policy's
					// enabled value
					svalue = this.getEnabled(svalue, admxParsedList.get(i).getEnabledValue());

					boolean hasListElementsPresent = false;

					// Verify if this regkey points to a list
					// In this case, we have to check all values of the element
					// and verify if some of them are set (set anything in the
					// list)
					Iterator<Admx.Element> elements = admxParsedList.get(i).getElementsList().iterator();
					while (elements.hasNext()) {
						Admx.Element element = elements.next();

						if (element.getType().equals(Admx.ElementType.LIST_TYPE)) {
							// We found a "list" element
							compositeKey = topKey + File.separator + element.getValueName();

							if (hashListRegistry.containsKey(compositeKey)
									&& hashListRegistry.get(compositeKey).keySet().size() > 0) {
								// "list" element is set (has values)
								hasListElementsPresent = true;
								// One set element is enough to report the policy in existing-only
								// mode, so the scan stops at the first match.
								break;
							}
						}
						// get all SPECIFIC values
						String valuename = element.getValueName();
						// A list element also falls through to this check with its own value name
						// under the policy key.
						compositeKey = topKey + File.separator + admxParsedList.get(i).getKey()
								+ File.separator + this.formatKeyValue(valuename);

						if (this.hashRegistry.containsKey(compositeKey)) {
							// element is set
							hasListElementsPresent = true;
							break;
						}
					}

					String checkkey = fullRegkey;

					// In existing-only mode a row is written only when the main value exists or
					// one of its elements is set; otherwise every policy gets a row.
					if (!this.settingExistingOnly || this.hashRegistry.containsKey(checkkey) || hasListElementsPresent) {
						// if not in a compact mode or
						// reg entry exists for the setting

						Object[] row = new Object[columns[table].size()];
						// Key ids start at 1 and are shared by policy rows and dropdown rows, so
						// they stay unique across table 0.
						row[0] = ++this.keyID;
						row[1] = fullRegkeyCopy;
						row[2] = svalue;

						// check if this description was already used
						if (this.hashUsedDescription.containsKey(displayName))
							row[3] = this.hashUsedDescription.get(displayName);
						else { // if not create new
							// Description ids are assigned in first-use order, starting at 1, with
							// no gaps; table 2 relies on this by walking 1..size.
							this.descriptionID += 1;

							row[3] = this.descriptionID;

							// then store description id for further usage in
							// table 3:
							this.hashUsedDescription.put(displayName, new Integer(this.descriptionID));
							// Separate hash for inverse relation required (for
							// performance improvements!)
							this.hashNumberedUsedDescription.put(new Integer(this.descriptionID), displayName);

						}
						// The key "registry path || description number" lets table 1 find the key
						// id of this row again.
						this.hashID.put(checkkey + OR_SEPARATOR
								+ this.hashDescription.get(admxParsedList.get(i).getDisplayName()),
								new Integer(this.keyID));
						this.hashExplain.put(checkkey, displayName);
						message[table].getDataVector().addElement(row);
						hasItems = true;
					}
					if (null != displayItem) {
						// Adding special table entries for every DisplayDropdownItem
						for (int w = 0; w < displayItem.size(); w++) {
							String itemValue = displayItem.get(w);

							// Each dropdown item is looked up as a value under the policy's full
							// value path.
							checkkey = fullRegkey + File.separator + this.formatKeyValue(itemValue);
							if (!this.settingExistingOnly || this.hashRegistry.containsKey(checkkey)) {
								// get value for the specific displayitem
								String dropdownValue = this.hashRegistry.get(checkkey);
								String iValue = displayItemValue.get(w);
								Object[] dropdown = new Object[columns[table].size()];
								dropdown[0] = ++this.keyID;
								dropdown[1] = fullRegkeyCopy;
								dropdown[2] = this.getEnabled(dropdownValue, iValue);

								// check if this description was already used
								if (this.hashUsedDescription.containsKey(displayName))
									dropdown[3] = this.hashUsedDescription.get(displayName);
								else { // if not create new
									this.descriptionID += 1;

									dropdown[3] = this.descriptionID;

									// then store description id for further
									// usage
									// in
									// table 3:
									this.hashUsedDescription.put(displayName, new Integer(this.descriptionID));
									// Separate hash for inverse relation required (for
									// performance improvements!)
									this.hashNumberedUsedDescription.put(new Integer(this.descriptionID), displayName);

								}
								// Dropdown rows are keyed by "path || item name" instead of the
								// description number, which table 1 rebuilds the same way.
								this.hashID.put(checkkey + OR_SEPARATOR + itemValue, new Integer(this.keyID));
								this.hashExplain.put(checkkey, displayName);
								message[table].getDataVector().addElement(dropdown);
								hasItems = true;

							}

						}
					}

					// Now save information for the values of the register keys
					compositeKey = topKey + File.separator + admxParsedList.get(i).getKey();

					Iterator<Admx.Element> elementsList = admxParsedList.get(i).getElementsList().iterator();
					while (elementsList.hasNext()) {
						Admx.Element element = elementsList.next();
						// get all values
						String valuename = element.getValueName();
						String displayname = valuename;
						if (element.getType().equals(Admx.ElementType.LIST_TYPE)) {
							// A list element keeps only the last path segment as its name, for
							// example "Software\\A\\B" gives "B".
							displayname = element.getValueName().substring(element.getValueName().lastIndexOf('\\') + 1);

						}

						String valueLine = compositeKey + File.separator + this.formatKeyValue(displayname);

						// Element entries point at the last key id handed out, so they attach to
						// the last row written for this policy; nothing is recorded when no row
						// was written.
						if (hasItems && (!this.settingExistingOnly || this.hashRegistry.containsKey(valueLine)
								|| hasListElementsPresent)) {

							this.hashID.put(valueLine + OR_SEPARATOR + displayname, new Integer(this.keyID));
							// A description id is handed out only on first use of a description,
							// keeping ids gap-free.
							if (!this.hashUsedDescription.containsKey(element.getDescriptionId())) {
								this.hashUsedDescription.put(element.getDescriptionId(),
										new Integer(++this.descriptionID));
								// Separate hash for inverse relation required (for
								// performance improvements!)
								this.hashNumberedUsedDescription.put(new Integer(this.descriptionID),
										element.getDescriptionId());
							}

						}
					}
				}
			}
		}
	}

	/**
	 * Gets the enabled.
	 * 
	 * @param svalue
	 *            the svalue
	 * @param iValue
	 *            the value stored for policy aka 'checked' or 'unchecked'
	 * @return 0 or 1 if option is disabled or enabled respectivelly. Can be
	 *         null if svalue is null.
	 */
	private String getEnabled(String svalue, String iValue) {
		// An enabled value of "0" means the policy is on when the registry holds "0", so the
		// registry value is inverted: with iValue "0", svalue "0" gives "1" and anything else
		// gives "0".
		if (null != svalue && null != iValue && ZERO_STRING.equalsIgnoreCase(iValue))
			if (ZERO_STRING.equalsIgnoreCase(svalue))
				svalue = ONE_STRING;
			else
				svalue = ZERO_STRING;

		// Any remaining value other than "0" or "1" counts as set and becomes "1"; for example "5"
		// gives "1", while null stays null.
		if (null != svalue && !ZERO_STRING.equalsIgnoreCase(svalue) && !ONE_STRING.equalsIgnoreCase(svalue))
			svalue = ONE_STRING;
		return svalue;
	}

	/**
	 * Collect data for table1.
	 * 
	 * @param table
	 *            the table
	 * @param admlParsedList
	 *            the adml parsed list
	 * @param admxParsedList
	 *            the Adm parsed list
	 * @param message
	 *            the message
	 * @param columns
	 *            the columns
	 * @throws CollectorException
	 *             the collector exception
	 */
	private void collectDataForTable1(int table, List<Adml> admlParsedList, List<Admx> admxParsedList, Message[] message,
			Vector[] columns) throws CollectorException {

		log.debug("Start collecting data for " + collectorTableName[table]);

		String compositeKey = null;
		if (!admxParsedList.isEmpty()) {
			if (!admlParsedList.isEmpty()) {
				for (int i = 0; i < admxParsedList.size(); i++) {
					// Set svalue to non value yet;
					String svalue = null;
					String topKey = this.getTopKey(admxParsedList.get(i).getSClass());
					compositeKey = topKey + File.separator + admxParsedList.get(i).getKey() + File.separator;

					String desc = admxParsedList.get(i).getDisplayName();
					String partkey;
					if (null != admxParsedList.get(i).getValueName())
						partkey = admxParsedList.get(i).getValueName();
					else
						partkey = admxParsedList.get(i).getDisplayValueName();
					String valuename = compositeKey;
					if (null != partkey)
						valuename = compositeKey + this.formatKeyValue(partkey);

					// get keyid

					Integer keyid = null;
					String id;
					// The lookup key must match the one written in table 0: lower-cased value
					// path, separator, description number.
					if (this.hashID.containsKey(valuename + OR_SEPARATOR + this.hashDescription.get(desc)))
						id = valuename + OR_SEPARATOR + this.hashDescription.get(desc);
					else
						id = null;
					// add valueid - value name, value (?)
					if (null != id) {
						keyid = this.hashID.get(id);
					}

					// get value itself
					if (this.hashRegistry.containsKey(valuename))
						svalue = this.hashRegistry.get(valuename);

					List<String> displayItem = admxParsedList.get(i).getDisplayItemList();
					// Value ids restart at 1 for each policy.
					this.valueID = 0;

					// A main-value row is written only when table 0 gave the policy a key id and
					// the policy has a value name.
					if (null != keyid && null != partkey && (!this.settingExistingOnly || null != svalue)) {
						// generate result line for every element
						Object[] row = new Object[columns[table].size()];
						row[0] = keyid;
						row[1] = new Integer(++this.valueID);
						row[2] = partkey;
						row[3] = svalue;
						row[4] = this.hashUsedDescription.get(desc);
						message[table].getDataVector().addElement(row);
					}
					if (null != displayItem) {
						// Save special table for elements of
						// dropdownlist/dropdownlistbox/combobox
						// specified in DisplayDropdownItem
						for (int w = 0; w < displayItem.size(); w++) {

							Integer dropdownKeyid = null;

							String itemValue = displayItem.get(w);
							// The path ends with a separator when the policy has no value name, so
							// none is added then.
							String itemPath;
							if (valuename.endsWith(File.separator))
								itemPath = valuename + this.formatKeyValue(itemValue);
							else
								itemPath = valuename + File.separator + this.formatKeyValue(itemValue);
							id = itemPath + OR_SEPARATOR + itemValue;
							if (this.hashID.containsKey(id))
								dropdownKeyid = this.hashID.get(id);

							if (!this.settingExistingOnly || null != dropdownKeyid) {
								svalue = null;
								if (this.hashRegistry.containsKey(itemPath))
									svalue = this.hashRegistry.get(itemPath);
								// generate result line for every element
								Object[] row = new Object[columns[table].size()];
								row[0] = dropdownKeyid;
								// Every dropdown row gets value id 1.
								row[1] = new Integer(1);
								row[2] = itemValue;
								row[3] = svalue;
								row[4] = this.hashUsedDescription.get(desc);
								message[table].getDataVector().addElement(row);
							}
						}

					}
					compositeKey = topKey + File.separator + admxParsedList.get(i).getKey() + File.separator;
					Iterator<Admx.Element> elements = admxParsedList.get(i).getElementsList().iterator();
					while (elements.hasNext()) {
						Admx.Element element = elements.next();
						// get all values

						partkey = element.getValueName();

						// list element stores full reg path in name
						// keep it in case somebody wants to show full path to
						// a key
						if (element.getType().equals(Admx.ElementType.LIST_TYPE)) {
							// Must use the same last-segment name as table 0, or the hashID lookup
							// below misses.
							partkey = element.getValueName().substring(element.getValueName().lastIndexOf('\\') + 1);
						}

						id = compositeKey + this.formatKeyValue(partkey) + OR_SEPARATOR + partkey;
						keyid = this.hashID.get(id);
						if (!this.settingExistingOnly || null != keyid) {
							if (!element.getType().equals(Admx.ElementType.LIST_TYPE)) {
								// we have not a list- save value
								svalue = this.hashRegistry
										.get(compositeKey + this.formatKeyValue(element.getValueName()));

								Object[] row = new Object[columns[table].size()];
								row[0] = keyid;
								row[1] = new Integer(++this.valueID);
								row[2] = new String(element.getValueName());
								row[3] = svalue;
								row[4] = this.hashUsedDescription.get(element.getDescriptionId());
								message[table].getDataVector().addElement(row);
							} else {
								// we have a list: its values are stored under the list's own key
								String listCompositeKey = topKey + File.separator + element.getValueName();

								// now get the key/value pair
								Map<String, String> pair = hashListRegistry.get(listCompositeKey);
								// With no stored list values no rows are written, even outside
								// existing-only mode.
								if (null != pair) {
									Iterator<String> itp = pair.keySet().iterator();
									while (itp.hasNext()) {
										String valueFromList = itp.next();
										Object[] row = new Object[columns[table].size()];
										row[0] = keyid;
										row[1] = new Integer(++this.valueID);
										row[2] = valueFromList;
										row[3] = pair.get(valueFromList);
										row[4] = this.hashUsedDescription.get(element.getDescriptionId());
										message[table].getDataVector().addElement(row);
									}
								}
							}

						}
					}

				}
			}
		}
	}

	/**
	 * Builds the GPSettings2 table.
	 * 
	 * @param table
	 *            the table
	 * @param admlParsedList
	 *            the adml parsed list
	 * @param admxParsedList
	 *            the admx parsed list
	 * @param message
	 *            the message
	 * @param columns
	 *            the columns
	 */
	private void collectDataForTable2(int table, List<Adml> admlParsedList, List<Admx> admxParsedList,
			Message[] message, Vector[] columns) {

		log.debug("Start collecting data for " + collectorTableName[table]);
		// extract the items from admlparsedlist[] and construct the table
		// content:
		if (!admlParsedList.isEmpty()) {
			// Assumes description ids run from 1 to the map size without gaps, as tables 0 and 1
			// assign them.
			for (int i = 0; i < this.hashUsedDescription.keySet().size(); i++) {
				Object[] row = new Object[columns[table].size()];
				row[0] = new Integer(i + 1);

				// check if available
				Object desc = this.hashNumberedUsedDescription.get(new Integer(i + 1));
				if (null != desc) {
					// The scan stops at the first ADML entry with a null id, so later entries are
					// never matched.
					for (int j = 0; j < admlParsedList.size()
							&& null != admlParsedList.get(j).getID(); j++) {

						if (admlParsedList.get(j).getID().equalsIgnoreCase(desc.toString())) {
							row[1] = admlParsedList.get(j).getValue();
							break;
						}
					}

					// A description with no matching text gets no row.
					if (null != row[1]) {
						message[table].getDataVector().addElement(row);
					}// if
				}// if !null
			} // for
		}// if
	}

	/**
	 * Fill hash description.
	 * 
	 * @param admlParsedList
	 *            the adml parsed list
	 * @param admxParsedList
	 *            the Adm parsed list
	 */
	private void fillDescriptionHash(List<Adml> admlParsedList, List<Admx> admxParsedList) {
		int h = 0;
		if (!admlParsedList.isEmpty()) {
			for (int m = 0; m < admlParsedList.size(); m++) {

				// Parsing stops at the first entry without a value, so later entries get no
				// description number.
				if (null == admlParsedList.get(m).getValue())
					break;
				String value = admlParsedList.get(m).getValue();
				if (null != value && value.length() > this.descriptionLimit)
					admlParsedList.get(m).setValue(value.substring(0, this.descriptionLimit));
				// Numbers start at 1 in list order; a repeated id keeps the number of its last
				// occurrence.
				this.hashDescription.put(admlParsedList.get(m).getID(), new Integer(++h));

			}// for m
		}
	}

	// Auxilliary methods
	/**
	 * Gets the adml sub folder.
	 * 
	 * @return the adml sub folder
	 * 
	 * @throws CollectorException
	 *             the collector exception
	 * @throws InterruptedException
	 *             the interrupted exception
	 */
	private String getAdmlSubFolder() throws CollectorException, InterruptedException {
		log.debug(RUN_MSG + SYS_LANG_EXECUTABLE); // run executable
		String result = null;
		Process process = null;
		BufferedReader stdout = null;

		try {

			process = RuntimeHelper.exec(SYS_LANG_EXECUTABLE, this.context, false);
			// The executable's output is read as UTF-16 with byte-order mark.
			stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), "UNICODE"));
			// check the process result
			if (process.waitFor() != 0) {
				try {
					// close opened streams for running process
					if (stdout != null) {
						stdout.close();
						stdout = null;
					}
				} catch (IOException ioe) {
					log.debug("Error occured while setting to binary mode the following executable file: "
							+ SYS_LANG_EXECUTABLE);
				} finally {
					if (process != null) {
						try {
							process.getOutputStream().close();
							process.getErrorStream().close();
						} catch (Exception e) {
						}
						process.destroy();
						process = null;
					}
				}

				// throw an Exception
				context.logMessage("HCVHC0016E", this.COMMON_MESSAGE_CATALOG,
						"Error occured while setting to binary mode the following executable file: "
								+ SYS_LANG_EXECUTABLE);
				throw new CollectorException("HCVHC0016E", AdmUtils.getMessageText("HCVHC0016E"), new Object[] {

				SYS_LANG_EXECUTABLE });
			}

		} // try
		catch (IOException ioe) {
			try {
				// close opened streams for running process
				if (stdout != null) {
					stdout.close();
					stdout = null;
				}
			} catch (IOException ioe1) {
				log.debug("Error occured while setting to binary mode the following executable file: "
						+ SYS_LANG_EXECUTABLE);
			} finally {
				if (process != null) {
					try {
						process.getOutputStream().close();
						process.getErrorStream().close();
					} catch (Exception ioe2) {
					}
					process.destroy();
					process = null;
				}
			}

			context.logMessage("HCVHC0006E", this.COMMON_MESSAGE_CATALOG,
					" Error occured executing: " + SYS_LANG_EXECUTABLE + " Error message: " + ioe.getMessage());
			throw new CollectorException("HCVHC0006E", AdmUtils.getMessageText("HCVHC0006E"), new Object[] {

			SYS_LANG_EXECUTABLE });
		}

		// Process was successful, now get the result

		if (null != stdout) {
			try {
				// Capture executable results from the stdout pipe and test for
				// errors; the decoder has already consumed the byte-order mark
				String stdoutPipeString;
				log.debug("SystemLanguage.exe stdout: ");
				while ((stdoutPipeString = stdout.readLine()) != null) {
					if (stdoutPipeString.trim().length() > 0) {
						// An output line starting with "ERROR" aborts the collection.
						if (stdoutPipeString.startsWith(ERROR_PREFIX)) {
							// error found while executing the exe file
							context.logMessage("HCVHC0004E", this.COMMON_MESSAGE_CATALOG,
									" Error occured executing: " + SYS_LANG_EXECUTABLE + " Error message:"
											+ stdoutPipeString);
							throw new CollectorException("HCVHC0004E", this.COMMON_MESSAGE_CATALOG,
									AdmUtils.getMessageText("HCVHC0004E"), new Object[] {

							SYS_LANG_EXECUTABLE, stdoutPipeString });
						}
						// Only the first non-blank line is used as the locale folder name; empty
						// output returns null and the caller falls back to en-US.
						result = stdoutPipeString;
						log.debug("Result line: " + result);
						break;
					}
				} // while
				log.debug("end of SystemLanguage.exe stdout");

			} // try
			catch (IOException ioe) {
				context.logMessage("HCVHC0007E", this.COMMON_MESSAGE_CATALOG,
						" Error occured executing: " + SYS_LANG_EXECUTABLE + " Error: " + ioe.getMessage());
				throw new CollectorException("HCVHC0007E", AdmUtils.getMessageText("HCVHC0007E"), new Object[] {

				SYS_LANG_EXECUTABLE });

			} finally {

				try {
					// close opened streams for running process
					if (stdout != null) {
						stdout.close();
						stdout = null;
					}
				} catch (Exception e) {
				}

				if (process != null) {
					// The process is destroyed in every case once output has been read.
					process.destroy();
					process = null;
				}
			}
		} // if

		return result;

	}

	/**
	 * Query registry.
	 * 
	 * @param value
	 *            the value
	 * @throws CollectorException
	 *             the collector exception
	 */
	private void queryRegistry(String value) throws CollectorException {

		// create RegistryKey object for a windows Registry key
		// The string name of the registry key must be prefixed with the base
		// Registry key (e.g. HKEY_LOCAL_MACHINE) and include any needed
		// subkeys, separated by backslashes.
		try {
			RegistryKey regKey = new RegistryKey(value);
			this.collectKeyValues(regKey);

		} catch (NoSuchKeyException nske) {

			log.debug(new FixMessageFormat(AdmUtils.getMessageText("HCVHC0019W") + " Error code: " + "HCVHC0019W", Locale
					.getDefault()).format(new Object[] { QUERY_REGISTRY_NAME + value, "HCVHC0019W" }));

		} catch (RegistryException re) {
			log.debug(new FixMessageFormat(AdmUtils.getMessageText("HCVHC0021W") + " Error code: " + "HCVHC0021W", Locale
					.getDefault()).format(new Object[] { value, "HCVHC0021W" }));

		} catch (Exception e) {
			log.debug("Error occured in :" + QUERY_REGISTRY_NAME + e.getMessage());
			throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG, AdmUtils
					.getMessageText("HCVHC0000E"), new Object[] {

			COLLECTOR_NAME, QUERY_REGISTRY_NAME, e.getClass().getName() });
		}

	}

	/**
	 * Collect key values.
	 * 
	 * @param regkey
	 *            the regkey
	 * 
	 * @throws RegistryException
	 *             the registry exception
	 */
	private void collectKeyValues(RegistryKey regkey) throws RegistryException {

		java.util.Enumeration e = regkey.valueElements();
		while (e.hasMoreElements()) {
			Object value = e.nextElement();
			String svalue = regkey.getStringValue(value.toString());
			String start = regkey.getFullName();

			try {
				// Integer.decode accepts decimal, 0x/# hex and leading-zero octal, so "0x1" and
				// "01" both become "1"; a non-numeric or null value makes decode throw and the raw
				// string is kept.
				svalue = String.valueOf(Integer.decode(svalue).intValue());
			} catch (Exception dnfe) {
				// Do nothing - svalue stays the same
			}

			// Values "no" and "yes" are mapped to "0" and "1" in any case; null values are never
			// stored, so a missing key and a null value look the same to later lookups.
			if (null != svalue) {
				if (svalue.equalsIgnoreCase("no"))
					svalue = ZERO_STRING;
				else if (svalue.equalsIgnoreCase("yes"))
					svalue = ONE_STRING;
				// Keys are stored as full key name, separator, lower-cased value name, the way
				// the lookups form them.
				hashRegistry.put(start + File.separator + this.formatKeyValue(value.toString()), svalue);
			}
		}

	}

	/**
	 * Collect list key values.
	 * 
	 * @param regkey
	 *            the regkey
	 * 
	 * @throws CollectorException
	 *             the collector exception
	 */
	private void collectListKeyValues(RegistryKey regkey) throws CollectorException {

		HashMap pair = new HashMap();
		try {

			java.util.Enumeration e = regkey.valueElements();
			while (e.hasMoreElements()) {
				Object value = e.nextElement();
				String svalue = regkey.getStringValue(value.toString());
				pair.put(value.toString(), svalue);
			}
			// Values are stored under the key's full name, which table 0 and table 1 look up with
			// the top key and list path.
			hashListRegistry.put(regkey.getFullName(), pair);

		} catch (NoSuchKeyException nske) {

			log.debug(new FixMessageFormat(AdmUtils.getMessageText("HCVHC0019W") + " Error code: " + "HCVHC0019W", Locale
					.getDefault()).format(new Object[] { QUERY_REGISTRY_NAME + regkey.getFullName(), "HCVHC0019W" }));

		} catch (RegistryException re) {
			log.debug(new FixMessageFormat(AdmUtils.getMessageText("HCVHC0021W") + " Error code: " + "HCVHC0021W", Locale
					.getDefault()).format(new Object[] { regkey.getFullName(), "HCVHC0021W" }));

		} catch (Exception e) {
			log.debug("Error occured in :" + QUERY_REGISTRY_NAME + e.getMessage());
			throw new CollectorException("HCVHC0000E", COMMON_MESSAGE_CATALOG, AdmUtils
					.getMessageText("HCVHC0000E"), new Object[] {

			COLLECTOR_NAME, QUERY_REGISTRY_NAME, e.getClass().getName() });
		}

	}

	/**
	 * Format key value.
	 * 
	 * @param value
	 *            the value
	 * @return the string
	 */
	private String formatKeyValue(String value) {
		String result = null;
		if (null != value)
			result = value.toLowerCase();
		return result;
	}

	/**
	 * Gets the top key.
	 * 
	 * @return the top key
	 */
	private String getTopKey(String sclass) {

		String result = null;
		// Any class other than "User" or "Machine" yields null, which later gives keys starting
		// with "null".
		if (sclass.equalsIgnoreCase("User"))
			result = CURRENT_USER_TOP_KEY;
		else if (sclass.equalsIgnoreCase("Machine"))
			result = LOCAL_MACHINE_TOP_KEY;
		return result;
	}

	/**
	 * Sets the adm file list.
	 * 
	 * @param admFilesList
	 *            the new adm file list
	 */
	public static void setAdmFilesList(List<String> admFilesList) {
		GroupPolicySettings.admFilesList = admFilesList;

	}

	/**
	 * Gets the context.
	 * 
	 * @return the context
	 */
	public CollectorV2 getContext() {
		return context;
	}

}
