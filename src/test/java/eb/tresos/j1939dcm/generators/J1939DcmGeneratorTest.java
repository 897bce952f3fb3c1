/*
 * Runs the generator and its four writers against one small configuration and checks the emitted C
 * text piece by piece. Each test parses CONFIG into a fresh context, sometimes after editing the
 * XML by string replacement. rows rebuilds a table body in the same layout that DcmNode.table
 * uses, so expected definitions can be written as their row values.
 */
package eb.tresos.j1939dcm.generators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eb.tresos.j1939dcm.writer.J1939Dcm_CfgTypes_h;
import eb.tresos.j1939dcm.writer.J1939Dcm_Cfg_h;
import eb.tresos.j1939dcm.writer.J1939Dcm_Lcfg_c;
import eb.tresos.j1939dcm.writer.J1939Dcm_Lcfg_h;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class J1939DcmGeneratorTest
{
  private static final String NL = System.lineSeparator();
  /**
   * Three channels: A with bus type 2, B without one, C with bus type 0. Two nodes: address 7
   * sends DM1 on B, and address 9 sends DM3 on A, which also has an Rx PDU, and DM6 on C. The
   * expected values below are traced from this layout.
   */
  private static final String CONFIG = "<J1939Dcm><J1939DcmGeneral J1939DcmDevErrorDetect='true' J1939DcmVersionInfoApi='false'"
      + " J1939DcmBufferSize='300'><J1939DcmHeaderFile>Rte_J1939Dcm.h</J1939DcmHeaderFile></J1939DcmGeneral>"
      + "<J1939DcmChannel name='A' J1939DcmComMChannelId='4' J1939DcmBusType='2'/><J1939DcmChannel name='B' J1939DcmComMChannelId='5'/>"
      + "<J1939DcmChannel name='C' J1939DcmComMChannelId='6' J1939DcmBusType='0'/><J1939DcmNode J1939DcmNodeAddress='7'>"
      + "<J1939DcmDiagnosticMessageSupport J1939DcmDM='1' J1939DcmChannelRef='B'><J1939DcmTxPdu name='E_DM01' J1939DcmTxPduId='10'/>"
      + "</J1939DcmDiagnosticMessageSupport></J1939DcmNode><J1939DcmNode J1939DcmNodeAddress='9'>"
      + "<J1939DcmDiagnosticMessageSupport J1939DcmDM='3' J1939DcmChannelRef='A'><J1939DcmTxPdu name='T_DM03' J1939DcmTxPduId='11'/>"
      + "<J1939DcmRxPdu J1939DcmRxPduId='20'/></J1939DcmDiagnosticMessageSupport>"
      + "<J1939DcmDiagnosticMessageSupport J1939DcmDM='6' J1939DcmChannelRef='C'><J1939DcmTxPdu name='T_DM06' J1939DcmTxPduId='12'/>"
      + "</J1939DcmDiagnosticMessageSupport></J1939DcmNode></J1939Dcm>";

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * Parses with default DocumentBuilderFactory settings and returns the root element, the same
   * input the generator receives.
   */
  private static Element config(String xml) throws Exception
  {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes())).getDocumentElement();
  }

  private static J1939DcmGenContext context(String xml) throws Exception
  {
    return new J1939DcmGenContext(new J1939DcmDataExtractor(config(xml)));
  }

  private static String rows(String... rows)
  {
    return "{" + NL + "  " + String.join("," + NL + "  ", rows) + NL + "};";
  }

  @Test
  public void generatorWritesTheFourFiles() throws Exception
  {
    File out = new File(folder.getRoot(), "out");
    // File contents must equal what each writer produces from a second context built from the same
    // XML, so this checks file naming and writing, not the text.
    new J1939DcmGenerator().generate(config(CONFIG), out);
    J1939DcmGenContext context = context(CONFIG);
    assertEquals(J1939Dcm_Cfg_h.create(null).generate(context), Files.readString(new File(out, "J1939Dcm_Cfg.h").toPath()));
    assertEquals(J1939Dcm_CfgTypes_h.create(null).generate(context), Files.readString(new File(out, "J1939Dcm_CfgTypes.h").toPath()));
    assertEquals(J1939Dcm_Lcfg_h.create(null).generate(context), Files.readString(new File(out, "J1939Dcm_Lcfg.h").toPath()));
    assertEquals(J1939Dcm_Lcfg_c.create(null).generate(context), Files.readString(new File(out, "J1939Dcm_Lcfg.c").toPath()));
  }

  @Test
  public void cfgHeaderHoldsNamesDmsMacrosAndBufferSize() throws Exception
  {
    String text = J1939Dcm_Cfg_h.create(null).generate(context(CONFIG));
    // The expected block has the symbolic Tx names, then the DM support macros in ascending order,
    // then the option and count macros, then the buffer size, each joined by the platform
    // separator.
    assertTrue(text.contains("  #define J1939DcmConf_J1939DcmTxPdu_E_DM01 10U" + NL + "#define J1939DcmConf_J1939DcmTxPdu_T_DM03 11U"
        + NL + "#define J1939DcmConf_J1939DcmTxPdu_T_DM06 12U" + NL + "#define J1939DCM_DM01_SUPPORT STD_ON" + NL
        + "#define J1939DCM_DM03_SUPPORT STD_ON" + NL + "#define J1939DCM_DM06_SUPPORT STD_ON" + NL
        + "#define J1939DCM_DEV_ERROR_DETECT STD_ON" + NL + "#define J1939DCM_VERSION_INFO_API STD_OFF" + NL
        + "#define J1939DCM_NUM_CHANNELS 3U" + NL + "#define J1939DCM_NUM_NODES 2U" + NL + "#define J1939DCM_NUM_TX_PDUS 3U" + NL
        + "#define J1939DCM_NUM_RX_PDUS 1U" + NL + "#define J1939DCM_BUFFER_SIZE 300U"));
  }

  @Test
  public void cfgTypesHeaderTakesTheSmallestLengthType() throws Exception
  {
    String[][] cases = { { "255", "uint8" }, { "65535", "uint16" }, { "65536", "uint32" } };
    for (String[] c : cases)
    {
      // Each buffer size sits on a type boundary: 255 is the largest uint8 value, 65535 the
      // largest uint16 value and 65536 the first that needs uint32.
      String text = J1939Dcm_CfgTypes_h.create(null).generate(context(CONFIG.replace("'300'", "'" + c[0] + "'")));
      assertTrue(text.contains("typedef " + c[1] + " J1939Dcm_MsgLengthType;"));
    }
  }

  @Test
  public void lcfgHeaderDeclaresTheTables() throws Exception
  {
    String text = J1939Dcm_Lcfg_h.create(null).generate(context(CONFIG));
    assertTrue(text.contains("extern CONST(uint8, J1939DCM_CONST) J1939Dcm_SupportedChannels[3U];" + NL
        + "extern CONST(uint8, J1939DCM_CONST) J1939Dcm_BusTypes[3U];"));
    // There are two DTC filter rows because DM1 and DM6 have filter entries and DM3 does not.
    assertTrue(text.contains("extern CONST(J1939Dcm_NodeType, J1939DCM_CONST) J1939Dcm_ConfiguredNodes[2U];" + NL
        + "extern CONST(J1939Dcm_DTCFilterType, J1939DCM_CONST) J1939Dcm_SelectDTCFilters[2U];" + NL
        + "extern CONST(PduIdType, J1939DCM_CONST) J1939Dcm_TxPduIds[3U];" + NL + "extern CONST(PduIdType, J1939DCM_CONST) J1939Dcm_RxPduIds[1U];"));
    assertTrue(text.contains("extern CONST(uint16, J1939DCM_CONST) J1939Dcm_BusTypeMask[2U];"));
  }

  @Test
  public void lcfgSourceDefinesTheTables() throws Exception
  {
    String text = J1939Dcm_Lcfg_c.create(null).generate(context(CONFIG));
    assertTrue(text.contains("#include \"Rte_J1939Dcm.h\""));
    assertTrue(text.contains("J1939Dcm_SupportedChannels[3U] =" + NL + rows("4U", "5U", "6U")));
    assertTrue(text.contains("J1939Dcm_BusTypes[3U] =" + NL + rows("2U", "0xFFU", "0U")));
    // Node 9 starts at Tx row 1, after node 7's single DM, and owns two rows.
    assertTrue(text.contains("J1939Dcm_ConfiguredNodes[2U] =" + NL + rows("{ 7U, 0U, 1U }", "{ 9U, 1U, 2U }")));
    assertTrue(text.contains("J1939Dcm_SupportedDMs[3U] =" + NL + rows("{ 1U, 1U }", "{ 3U, 0U }", "{ 6U, 2U }")));
    assertTrue(text.contains("J1939Dcm_TxPduIds[3U] =" + NL + rows("10U", "11U", "12U")));
    assertTrue(text.contains("J1939Dcm_SupportedRxDMs[1U] =" + NL + rows("{ 3U, 1U, 0U }")));
    assertTrue(text.contains("J1939Dcm_RxPduIds[1U] =" + NL + rows("20U")));
    // Node 7's only DM is on B, which has no bus type, so its mask is 0; node 9 uses A and C,
    // giving 1 << 2 | 1 << 0 = 5.
    assertTrue(text.contains("J1939Dcm_BusTypeMask[2U] =" + NL + rows("0x0000U", "0x0005U")));
    // The first field is the Tx row index: DM6 is the third Tx row, hence 2U.
    assertTrue(text.contains("J1939Dcm_SelectDTCFilters[2U] =" + NL + rows("{ 0U, DEM_J1939DTC_ACTIVE, DEM_DTC_KIND_ALL_DTCS }",
        "{ 2U, DEM_J1939DTC_PENDING, DEM_DTC_KIND_EMISSION_REL_DTCS }")));
  }

  @Test
  public void absentBusTypesAndPdusLeaveTheirPartsOut() throws Exception
  {
    // Removes every bus type attribute and every Tx and Rx PDU element, leaving no Tx or Rx rows
    // and no bus types. Tables that would be empty must vanish, no fragment may appear as the text
    // null, and each node reports zero Tx DMs.
    J1939DcmGenContext context = context(CONFIG.replaceAll(" J1939DcmBusType='.'", "").replaceAll("<J1939Dcm[TR]xPdu [^>]*/>", ""));
    String all = J1939Dcm_Cfg_h.create(null).generate(context) + J1939Dcm_Lcfg_h.create(null).generate(context)
        + J1939Dcm_Lcfg_c.create(null).generate(context);
    for (String absent : new String[] { "null", "J1939Dcm_BusTypes", "CONST_16", "PduIds", "J1939DcmConf_", "J1939Dcm_SupportedDMs" })
    {
      assertFalse(absent, all.contains(absent));
    }
    assertTrue(all.contains("J1939Dcm_ConfiguredNodes[2U] =" + NL + rows("{ 7U, 0U, 0U }", "{ 9U, 0U, 0U }")));
  }

  @Test
  public void dtcFiltersFollowTheSentDmRows() throws Exception
  {
    // DM1 becomes 12, DM6 becomes 28, and DM3 loses its Tx PDU and becomes 2. DM2 has a filter
    // entry but is now receive-only, so it drops out of txDms and DM28 moves to row 1.
    String xml = CONFIG.replace("J1939DcmDM='1'", "J1939DcmDM='12'").replace("J1939DcmDM='6'", "J1939DcmDM='28'")
        .replace("<J1939DcmTxPdu name='T_DM03' J1939DcmTxPduId='11'/>", "").replace("J1939DcmDM='3'", "J1939DcmDM='2'");
    String text = context(xml).getdataExtractor().getDcmNode().printJ1939DcmSelectDTCFilters("c");
    assertTrue(text.endsWith("[2U] =" + NL + rows("{ 0U, DEM_J1939DTC_ACTIVE, DEM_DTC_KIND_EMISSION_REL_DTCS }",
        "{ 1U, DEM_J1939DTC_PERMANENT, DEM_DTC_KIND_EMISSION_REL_DTCS }")));
  }

  @Test
  public void writerKeepsItsOwnLineSeparator() throws Exception
  {
    // The separator given to create must replace every line break in this writer's output,
    // including the leading one.
    String text = J1939Dcm_CfgTypes_h.create("\r\n").generate(context(CONFIG));
    assertTrue(text.startsWith("\r\n/**"));
    assertFalse(text.replace("\r\n", "").contains("\n"));
  }
}
