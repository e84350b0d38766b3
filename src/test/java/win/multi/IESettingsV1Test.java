/*
 * Each test either runs IESettingsV1 in this JVM through collect, or starts it in a child JVM
 * through runCollector when it needs another SYSTEMROOT or LANG, since a running JVM cannot change
 * its own environment variables. The registry file is named by the registry.file system property:
 * the sample by default, or one a test writes. Results are compared as " | "-joined rows, header
 * row first, for the policy, value and description tables.
 */
package win.multi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives IESettingsV1 as the host does: parameters handed in, start, executeV2, stop, on the
 * sample input in stubs/ (SYSTEMROOT, PATH and LANG come from the build) or on a registry file of
 * the test's own. Tests that need another environment start the host's runner as a child process.
 */
public class IESettingsV1Test
{
  /**
   * Relative paths like this, stubs/SystemRoot and target/classes are resolved from the working
   * directory, so the tests must run from the project root.
   */
  private static final String SAMPLE_REGISTRY = "stubs/registry.reg";
  /**
   * Each SETTING_NAME is the hive, a slash, then the key path; the trailing backslash lets a test
   * append the subkey.
   */
  private static final String MAIN = "HKEY_LOCAL_MACHINE/Software\\Policies\\Microsoft\\Internet Explorer\\";
  private static final String USER = "HKEY_CURRENT_USER/Software\\Policies\\Microsoft\\Internet Explorer\\";

  /**
   * newFolder throws when a folder of that name already exists, so each test makes SystemRoot at
   * most once.
   */
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private String javaVersion;

  @Before
  public void standForTheClientsRuntime()
  {
    javaVersion = System.getProperty("java.version");
    // Another version gives a single HCVAL0001E message instead of the tables.
    System.setProperty("java.version", "1.5.0");
    System.setProperty("registry.file", new File(SAMPLE_REGISTRY).getAbsolutePath());
  }

  @After
  public void restore()
  {
    System.setProperty("java.version", javaVersion);
  }

  @Test
  public void collectsTheThreeTables() throws Exception
  {
    // With no parameter given, REPORT_EXISTING_ONLY takes its default, and unset policies stay in
    // with ENABLED null.
    Message[] messages = collect();
    assertEquals(Arrays.asList(
        "ID | SETTING_NAME | ENABLED | DESCRIPTION_ID",
        "1 | " + USER + "Infodelivery\\Restrictions | 1 | 1",
        "2 | " + MAIN + "Main | 1 | 2",
        "3 | " + MAIN + "Security | null | 3",
        "4 | " + MAIN + "Security | 1 | 3",
        "5 | " + MAIN + "Security | 0 | 3",
        "6 | " + USER + "FlipAhead | null | 4",
        "7 | " + USER + "FlipAhead | null | 4",
        "8 | " + USER + "Cache | null | 5",
        "9 | " + USER + "Main | null | 8"), rows(messages[0], "WIN_IESETTINGS_V1"));
    // SETTING_ID is the first table's ID; ID counts from 1 within each setting, so setting 9's
    // three values are 1, 2 and 3.
    assertEquals(Arrays.asList(
        "SETTING_ID | ID | NAME | VALUE | DESCRIPTION_ID",
        "1 | 1 | NoUpdateCheck | 1 | 1",
        "2 | 1 | DisableScripting | 0 | 2",
        "4 | 1 | MimeSniffing | 1 | 3",
        "5 | 1 | ZoneElevation | 0 | 3",
        "7 | 1 | FlipAheadOff | null | 4",
        "8 | 1 | CacheMode | null | 5",
        "8 | 2 | CheckExeSignatures | 1 | 6",
        "8 | 3 | CacheLimit | 256 | 7",
        "9 | 1 | Start Page | http://intranet.example/ | 9",
        "9 | 2 | 1 | http://news.example/ | 10",
        "9 | 3 | 2 | http://mail.example/ | 10"), rows(messages[1], "WIN_IESETTINGS_VALUES_V1"));
    // The description IDs are shared by both tables above.
    assertEquals(Arrays.asList(
        "DESCRIPTION_ID | DESCRIPTION",
        "1 | Disable periodic check for Internet Explorer software updates",
        "2 | Allow \"Active Scripting\" & plug-ins",
        "3 | Security features",
        "4 | Turn off the flip ahead feature",
        "5 | Temporary Internet files",
        "6 | Check the signatures of downloaded programs",
        "7 | Disk space to use (MB):",
        "8 | Start pages",
        "9 | Home page",
        "10 | Secondary start pages"), rows(messages[2], "WIN_IESETTINGS_DESC_V1"));
  }

  @Test
  public void reportExistingOnlyLeavesOutUnsetPolicies() throws Exception
  {
    // Policy rows 3, 6 and 7 drop out, and the IDs and description IDs that remain are renumbered
    // without gaps: Cache moves from ID 8 with description 5 to ID 5 with description 4.
    Message[] messages = collect("REPORT_EXISTING_ONLY", "true");
    assertEquals(Arrays.asList(
        "ID | SETTING_NAME | ENABLED | DESCRIPTION_ID",
        "1 | " + USER + "Infodelivery\\Restrictions | 1 | 1",
        "2 | " + MAIN + "Main | 1 | 2",
        "3 | " + MAIN + "Security | 1 | 3",
        "4 | " + MAIN + "Security | 0 | 3",
        "5 | " + USER + "Cache | null | 4",
        "6 | " + USER + "Main | null | 7"), rows(messages[0], "WIN_IESETTINGS_V1"));
    assertEquals(Arrays.asList(
        "SETTING_ID | ID | NAME | VALUE | DESCRIPTION_ID",
        "1 | 1 | NoUpdateCheck | 1 | 1",
        "2 | 1 | DisableScripting | 0 | 2",
        "3 | 1 | MimeSniffing | 1 | 3",
        "4 | 1 | ZoneElevation | 0 | 3",
        "5 | 1 | CheckExeSignatures | 1 | 5",
        "5 | 2 | CacheLimit | 256 | 6",
        "6 | 1 | Start Page | http://intranet.example/ | 8",
        "6 | 2 | 1 | http://news.example/ | 9",
        "6 | 3 | 2 | http://mail.example/ | 9"), rows(messages[1], "WIN_IESETTINGS_VALUES_V1"));
    // A parameter error replaces all three tables with one message named by its id, holding one
    // row of text.
    assertError(collect("REPORT_EXISTING_ONLY", "maybe"),
                "HCVHC0030E", "An incorrect value maybe for parameter REPORT_EXISTING_ONLY was specified.");
    // Two values are more than this parameter takes.
    assertError(collect("REPORT_EXISTING_ONLY", "true", "REPORT_EXISTING_ONLY", "false"),
                "HCVHC0010E", "Parameter REPORT_EXISTING_ONLY cannot have more than one value");
  }

  @Test
  public void parameterReadsOneAndZero() throws Exception
  {
    // "1" reads as true: a header plus 6 rows gives 7; "0" reads as false, giving a header plus 9
    // rows, 10, the same as the default.
    assertEquals(7, collect("REPORT_EXISTING_ONLY", "1")[0].getDataVector().size());
    assertEquals(10, collect("REPORT_EXISTING_ONLY", "0")[0].getDataVector().size());
  }

  @Test
  public void valueNamesWithCapitalsAreFoundSet() throws Exception
  {
    // This file holds only this one key, so only its policy is left.
    registry("[" + USER + "Infodelivery\\Restrictions]", "\"NoUpdateCheck\"=dword:00000001");
    List<String> policies = rows(collect("REPORT_EXISTING_ONLY", "true")[0], "WIN_IESETTINGS_V1");
    assertEquals(Arrays.asList("ID | SETTING_NAME | ENABLED | DESCRIPTION_ID",
                               "1 | " + USER + "Infodelivery\\Restrictions | 1 | 1"), policies);
  }

  @Test
  public void disabledListItemsAreNegated() throws Exception
  {
    registry("[" + USER + "FlipAhead]", "\"FlipAheadOff\"=dword:00000001");
    // Index 7 is the second FlipAhead row, since index 0 is the header; dword 1 gives ENABLED 0
    // and dword 0 gives 1.
    assertEquals("7 | " + USER + "FlipAhead | 0 | 4", rows(collect()[0], "WIN_IESETTINGS_V1").get(7));
    registry("[" + USER + "FlipAhead]", "\"FlipAheadOff\"=dword:00000000");
    assertEquals("7 | " + USER + "FlipAhead | 1 | 4", rows(collect()[0], "WIN_IESETTINGS_V1").get(7));
  }

  @Test
  public void descriptionsKeepTheTextAroundEntities() throws Exception
  {
    // Index 2 is description 2, with the header at 0.
    assertEquals("2 | Allow \"Active Scripting\" & plug-ins", rows(collect()[2], "WIN_IESETTINGS_DESC_V1").get(2));
  }

  @Test
  public void descriptionsAreCutAtTheLimitAndLabelsStayWithTheirTextBox() throws Exception
  {
    StringBuilder text = new StringBuilder();
    // "Start pages " is 12 characters, so the loop stops after 86 appends at 1032 characters, 8
    // more than the 1024 the row keeps.
    while (text.length() <= 1024) {
      text.append("Start pages ");
    }
    // The second pair puts a combo box with its own label after the list box; description 10 must
    // still read Secondary start pages.
    File systemRoot = systemRoot("en-US/InetRes.adml", ">Start pages<", ">" + text + "<",
        "start pages</listBox>", "start pages</listBox><comboBox refId=\"Search\"><label>Search with</label></comboBox>");
    String printed = runCollector(systemRoot, "en_US.UTF-8");
    // A newline on each side makes the match the whole row, not the start of a longer one.
    assertTrue(printed.contains("\n8 | " + text.substring(0, 1024) + "\n"));
    assertTrue(printed.contains("\n10 | Secondary start pages\n"));
  }

  @Test
  public void itemsOfAPolicyWithAValueNameGetTheirValues() throws Exception
  {
    // The items are values of the subkey named by the policy's value name, which the collector
    // joins with this platform's separator.
    File systemRoot = systemRoot("InetRes.admx", "</policies>",
        "<policy name=\"Pages\" class=\"User\" displayName=\"$(string.StartPages)\" "
        + "key=\"Software\\Policies\\Microsoft\\Internet Explorer\\Main\" valueName=\"SecondaryStartPages\">"
        + "<enabledList><item valueName=\"1\"><value><decimal value=\"1\" /></value></item></enabledList>"
        + "<elements><list id=\"SecondaryPagesList\" key=\"Software\\Policies\\Microsoft\\Internet Explorer\\Main"
        + File.separator + "secondarystartpages\" /></elements></policy></policies>");
    // The expected row is setting 11, value 1, named 1, with the news URL and description 8.
    assertTrue(runCollector(systemRoot, "en_US.UTF-8").contains("\n11 | 1 | 1 | http://news.example/ | 8\n"));
  }

  @Test
  public void registryDataIsReadAsNumbersAndYesNo() throws Exception
  {
    // String data stands in for dwords: "0x1", "yes" and "01" read as set and "no" as unset.
    // DisableScripting "yes" gives ENABLED 0, the reverse of the sample's dword 0 giving 1.
    registry("[" + USER + "Infodelivery\\Restrictions]", "\"NoUpdateCheck\"=\"0x1\"",
             "[" + MAIN + "Main]", "\"DisableScripting\"=\"yes\"",
             "[" + MAIN + "Security]", "\"MimeSniffing\"=\"01\"", "\"ZoneElevation\"=\"no\"");
    List<String> policies = rows(collect("REPORT_EXISTING_ONLY", "true")[0], "WIN_IESETTINGS_V1");
    assertEquals(Arrays.asList("ID | SETTING_NAME | ENABLED | DESCRIPTION_ID",
                               "1 | " + USER + "Infodelivery\\Restrictions | 1 | 1",
                               "2 | " + MAIN + "Main | 0 | 2",
                               "3 | " + MAIN + "Security | 1 | 3",
                               "4 | " + MAIN + "Security | 0 | 3"), policies);
  }

  @Test
  public void languageFolderFollowsSystemLanguage() throws Exception
  {
    File systemRoot = folder.newFolder("SystemRoot");
    File definitions = new File(systemRoot, "PolicyDefinitions");
    // The whole definitions tree is copied, and a de-DE file is added with one string changed.
    copy(new File("stubs/SystemRoot/PolicyDefinitions"), definitions);
    File german = new File(definitions, "de-DE/InetRes.adml");
    german.getParentFile().mkdirs();
    String adml = new String(Files.readAllBytes(new File(definitions, "en-US/InetRes.adml").toPath()), "UTF-8");
    Files.write(german.toPath(), adml.replace(">Start pages<", ">Startseiten<").getBytes("UTF-8"));

    // de_DE picks the de-DE folder. fr_FR has no folder and gets the en-US text. "english" has no
    // language_COUNTRY form and gives HCVHC0004E, whose name and text RunCollector prints on
    // consecutive lines.
    assertTrue(runCollector(systemRoot, "de_DE.UTF-8").contains("\n8 | Startseiten\n"));
    assertTrue(runCollector(systemRoot, "fr_FR.UTF-8").contains("\n8 | Start pages\n"));
    assertTrue(runCollector(systemRoot, "english").contains("HCVHC0004E\nThe SystemLanguage.exe command returned "
                                                            + "the following error message: ERROR"));
  }

  @Test
  public void missingTemplateFilesAreNamed() throws Exception
  {
    File systemRoot = folder.newFolder("SystemRoot");
    String adml = new File(systemRoot, "PolicyDefinitions/en-US/InetRes.adml").getPath();
    // With both files missing, the first run names the adml; once en-US is copied, the second
    // names the admx.
    assertTrue(runCollector(systemRoot, "en_US.UTF-8").contains("HCVHC0011W\nFile " + adml + " does not exist."));
    copy(new File("stubs/SystemRoot/PolicyDefinitions/en-US"), new File(systemRoot, "PolicyDefinitions/en-US"));
    String admx = new File(systemRoot, "PolicyDefinitions/InetRes.admx").getPath();
    assertTrue(runCollector(systemRoot, "en_US.UTF-8").contains("HCVHC0011W\nFile " + admx + " does not exist."));
  }

  /**
   * Parameters come as name, value pairs, and a name given twice adds a second value.
   */
  private Message[] collect(String... parameters) throws Exception
  {
    IESettingsV1 collector = new IESettingsV1();
    for (int i = 0; i < parameters.length; i += 2) {
      collector.addParameterValue(parameters[i], parameters[i + 1]);
    }
    collector.start();
    Message[] messages = collector.executeV2();
    collector.stop();
    return messages;
  }

  /** Points the registry at a file of the test's own holding <i>lines</i>. */
  private void registry(String... lines) throws IOException
  {
    // Later collect calls in the same test read this file, so a test can change registries between
    // runs.
    File file = folder.newFile();
    Files.write(file.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    System.setProperty("registry.file", file.getAbsolutePath());
  }

  private static void copy(File from, File to) throws IOException
  {
    to.mkdirs();
    for (File file : from.listFiles()) {
      if (file.isDirectory()) {
        copy(file, new File(to, file.getName()));
      } else {
        // Files.copy throws when the target exists, so the destination must start empty.
        Files.copy(file.toPath(), new File(to, file.getName()).toPath());
      }
    }
  }

  /** A system root with the sample templates, in whose <i>template</i> each text is replaced by the one after it. */
  private File systemRoot(String template, String... replacements) throws IOException
  {
    File systemRoot = folder.newFolder("SystemRoot");
    copy(new File("stubs/SystemRoot/PolicyDefinitions"), new File(systemRoot, "PolicyDefinitions"));
    File file = new File(systemRoot, "PolicyDefinitions/" + template);
    String text = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    for (int i = 0; i < replacements.length; i += 2) {
      // String.replace changes every occurrence, not just the first.
      text = text.replace(replacements[i], replacements[i + 1]);
    }
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return systemRoot;
  }

  /** Starts the host's runner with this SYSTEMROOT and LANG and returns what it printed. */
  private static String runCollector(File systemRoot, String lang) throws Exception
  {
    // The child does not inherit system properties, so the registry file is passed with -D. Its
    // classpath is target/classes alone, and RunCollector sets java.version itself.
    ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
        "-Dregistry.file=" + new File(SAMPLE_REGISTRY).getAbsolutePath(),
        "-cp", new File("target/classes").getAbsolutePath(), "host.RunCollector", IESettingsV1.class.getName());
    Map<String, String> environment = builder.environment();
    environment.put("SYSTEMROOT", systemRoot.getAbsolutePath());
    environment.put("LANG", lang);
    // Standard error goes to the test's own, so only standard output is captured. It is read to
    // the end before waitFor, so the child never blocks on a full pipe.
    Process process = builder.redirectError(ProcessBuilder.Redirect.INHERIT).start();
    InputStream output = process.getInputStream();
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = output.read(buffer)) > 0; ) {
      printed.write(buffer, 0, n);
    }
    // The exit code is 0 even when a message reports an error, since errors come back as messages.
    assertEquals(0, process.waitFor());
    return printed.toString("UTF-8");
  }

  /** The message's rows, cells separated by " | ", after checking its name. */
  private static List<String> rows(Message message, String name)
  {
    assertEquals(name, message.getTableName());
    List<String> rows = new ArrayList<String>();
    for (Object row : message.getDataVector()) {
      StringBuilder line = new StringBuilder();
      for (Object cell : (Object[]) row) {
        // Cells are appended with String.valueOf, so a null cell shows as "null".
        line.append(line.length() == 0 ? "" : " | ").append(cell);
      }
      rows.add(line.toString());
    }
    return rows;
  }

  private static void assertError(Message[] messages, String id, String text)
  {
    assertEquals(1, messages.length);
    assertEquals(Arrays.asList(text), rows(messages[0], id));
  }
}
