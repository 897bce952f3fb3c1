/*
 * Produces the text of the link-time C configuration source: includes, then node tables placed in
 * memory sections opened and closed through J1939Dcm_MemMap.h. Channels and bus types go into the
 * CONST_8 section. Nodes, DTC filters, PDU ids and DM lists go into the UNSPECIFIED section, and
 * the bus type mask goes into a CONST_16 section. Each optional node text is checked for null, and
 * when it is absent its separators are left out as well.
 */
package eb.tresos.j1939dcm.writer;

import eb.tresos.j1939dcm.generators.J1939DcmGenContext;

public class J1939Dcm_Lcfg_c
{
  protected static String nl;

  public static synchronized J1939Dcm_Lcfg_c create(String lineSeparator)
  {
    nl = lineSeparator;
    J1939Dcm_Lcfg_c result = new J1939Dcm_Lcfg_c();
    nl = null;
    return result;
  }

  /**
   * Instance initializers run top to bottom, so NL must stay above the TEXT_ fields built from it.
   * With create("\r\n") every TEXT_ value uses \r\n; with create(null) they use the line.separator
   * property.
   */
  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;

  protected final String TEXT_1 = NL + "/**--------{ EB Automotive C Source File }-------- */" + NL + "" + NL + "#include \"J1939Dcm_Lcfg.h\" /* Include own header file */"
      + NL + "#include \"Dem.h\"" + NL;
  protected final String TEXT_2 = NL;
  /**
   * Each START_SEC define must be matched later by its STOP_SEC define. This CONST_8 section is
   * closed by TEXT_9 whether or not bus types are written.
   */
  protected final String TEXT_3 = NL + NL + "#define  J1939DCM_START_SEC_CONST_8" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL;
  protected final String TEXT_6 = NL;
  protected final String TEXT_7 = NL;
  protected final String TEXT_8 = NL;
  protected final String TEXT_9 = NL + NL + "#define  J1939DCM_STOP_SEC_CONST_8" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_10 = NL + "#define  J1939DCM_START_SEC_CONST_UNSPECIFIED" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_11 = NL;
  protected final String TEXT_12 = NL + NL + NL;
  protected final String TEXT_13 = NL + NL + NL;
  protected final String TEXT_14 = NL;
  protected final String TEXT_15 = NL + NL + "#define  J1939DCM_STOP_SEC_CONST_UNSPECIFIED" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_16 = NL;
  protected final String TEXT_17 = NL + NL + "#define  J1939DCM_START_SEC_CONST_16" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_18 = NL;
  protected final String TEXT_19 = NL;
  protected final String TEXT_20 = NL + NL + "#define  J1939DCM_STOP_SEC_CONST_16" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL + "" + NL;
  protected final String TEXT_21 = NL + "/* End of J1939Dcm_Lcfg.c generated file - Successful! */";

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
    J1939DcmGenContext jCxt = (J1939DcmGenContext) argument;
    stringBuffer.append(TEXT_2);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmHeaderFiles());
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmSupportedChannels());
    String busTypes = jCxt.getdataExtractor().getDcmNode().printJ1939DcmBusTypes();
    if (busTypes!=null){
      stringBuffer.append(TEXT_5);
      stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmBusTypes()); 
    }
    stringBuffer.append(TEXT_9);
    // Both PDU id texts are fetched here but written only later, inside the UNSPECIFIED section,
    // after the configured nodes and DTC filters.
    String txPduIds=jCxt.getdataExtractor().getDcmNode().printJ1939DcmTxPduIds();
    String rxPduIds=jCxt.getdataExtractor().getDcmNode().printJ1939DcmRxPduIds();
    stringBuffer.append(TEXT_10);
    stringBuffer.append(TEXT_6);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmConfiguredNodes());
    stringBuffer.append(TEXT_7);
    stringBuffer.append(TEXT_8);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmSelectDTCFilters("c"));
    // A null Tx text drops the block together with its line breaks. When present, the Tx block
    // sits between two single breaks, while the Rx block ends with three.
    if (txPduIds!=null){
      stringBuffer.append(TEXT_11);
      stringBuffer.append(txPduIds);
      stringBuffer.append(TEXT_11);
    }
    if (rxPduIds!=null){
      stringBuffer.append(TEXT_11);
      stringBuffer.append(rxPduIds);
      stringBuffer.append(TEXT_12);
    }
    stringBuffer.append(TEXT_13);
    stringBuffer.append(TEXT_14);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmSupportedDMs());
    stringBuffer.append(TEXT_14);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmSupportedRxDMs());
    stringBuffer.append(TEXT_15);
    stringBuffer.append(TEXT_16);
    // The CONST_16 section holds only the bus type mask. Its start and stop defines are therefore
    // both inside the null check and appear as a pair or not at all.
    String busTypeMask=jCxt.getdataExtractor().getDcmNode().printJ1939DcmBusTypeMask();
    if (busTypeMask!=null){
    	stringBuffer.append(TEXT_17);
    	stringBuffer.append(TEXT_18);
    	stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmBusTypeMask());
    	stringBuffer.append(TEXT_19);
    	stringBuffer.append(TEXT_20);
    }
    // The closing comment is written without a trailing line break.
    stringBuffer.append(TEXT_21);
    return stringBuffer.toString();
  }
}
