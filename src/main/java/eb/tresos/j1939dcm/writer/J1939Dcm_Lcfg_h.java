/*
 * Produces the text of the link-time configuration header from the node's Declaration methods,
 * using the same section layout and order as J1939Dcm_Lcfg_c. TEXT_1 opens both the include guard
 * and the CONST_8 section. TEXT_5 closes CONST_8 and opens UNSPECIFIED, TEXT_9 closes UNSPECIFIED,
 * and TEXT_13 ends the guard. Optional declarations that come back null are left out.
 */
package eb.tresos.j1939dcm.writer;

import eb.tresos.j1939dcm.generators.J1939DcmGenContext;

public class J1939Dcm_Lcfg_h
{
  protected static String nl;

  public static synchronized J1939Dcm_Lcfg_h create(String lineSeparator)
  {
    nl = lineSeparator;
    J1939Dcm_Lcfg_h result = new J1939Dcm_Lcfg_h();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;

  protected final String TEXT_1 = NL + "/**--------{ EB Automotive C Source File }-------- */" + NL + "" + NL + "#ifndef  J1939DCM_LCFG_H" + NL + "#define  J1939DCM_LCFG_H"
      + NL + "" + NL + "#include \"ComStack_Types.h\"" + NL + "#include \"J1939Dcm.h\"" + NL + "#include \"J1939Dcm_internal.h\"" + NL + "" + NL
      + "#define  J1939DCM_START_SEC_CONST_8" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL;
  protected final String TEXT_4 = NL;
  protected final String TEXT_5 = NL + NL + "#define  J1939DCM_STOP_SEC_CONST_8" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL + "" + NL
      + "#define  J1939DCM_START_SEC_CONST_UNSPECIFIED" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_6 = NL;
  protected final String TEXT_7 = NL + NL + NL;
  protected final String TEXT_8 = NL;
  protected final String TEXT_9 = NL + NL + "#define  J1939DCM_STOP_SEC_CONST_UNSPECIFIED" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_10 = NL + NL + "#define  J1939DCM_START_SEC_CONST_16" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL;
  protected final String TEXT_11 = NL;
  protected final String TEXT_12 = NL + NL + "#define  J1939DCM_STOP_SEC_CONST_16" + NL + "#include \"J1939Dcm_MemMap.h\"" + NL + "" + NL;
  protected final String TEXT_13 = NL + "#endif /* End of J1939Dcm_Lcfg.h generated file - Successful! */" + NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
    J1939DcmGenContext jCxt = (J1939DcmGenContext) argument;
    stringBuffer.append(TEXT_2);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmSupportedChannelsDeclaration());
    stringBuffer.append(TEXT_3);
    // Bus type declarations are optional. When present they are followed by a second line break;
    // otherwise only the break from the line above is written.
    String busTypesDeclaration = jCxt.getdataExtractor().getDcmNode().printJ1939DcmBusTypesDeclaration();
    if(busTypesDeclaration!=null){
    	stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmBusTypesDeclaration());
        stringBuffer.append(TEXT_3);
    }
    stringBuffer.append(TEXT_5);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmConfiguredNodesDeclaration());
    stringBuffer.append(TEXT_4);
    // This calls the same node method as J1939Dcm_Lcfg_c, passing "d" here where the source writer
    // passes "c".
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmSelectDTCFilters("d"));
    stringBuffer.append(TEXT_6);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmTxPduIdsDeclaration());
    stringBuffer.append(TEXT_6);
    String rxPduIdsDeclaration = jCxt.getdataExtractor().getDcmNode().printJ1939DcmRxPduIdsDeclaration();
    // When the Rx declaration is null, the TEXT_8 break still follows, so the supported DM
    // declarations still start on a fresh line.
    if(rxPduIdsDeclaration!=null){
    stringBuffer.append(rxPduIdsDeclaration);
    }
    stringBuffer.append(TEXT_8);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmSupportedDMsDeclaration());
    stringBuffer.append(TEXT_8);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmSupportedRxDMsDeclaration());
    // The mask declaration is read before UNSPECIFIED is closed but tested only afterwards. This
    // places the optional CONST_16 section, with its start and stop defines together, between
    // TEXT_9 and the closing #endif.
    String busTypeMaskDeclaration=jCxt.getdataExtractor().getDcmNode().printJ1939DcmBusTypeMaskDeclaration();
    stringBuffer.append(TEXT_9);
    if (busTypeMaskDeclaration!=null){
       	stringBuffer.append(TEXT_10);
    	stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printJ1939DcmBusTypeMaskDeclaration());
    	stringBuffer.append(TEXT_11);
    	stringBuffer.append(TEXT_12);
    }
    stringBuffer.append(TEXT_13);
    return stringBuffer.toString();
  }
}
