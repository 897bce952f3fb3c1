/*
 * Produces the text of a C header whose only body is the diagnostic message length text from the
 * DCM node, wrapped in an include guard. create fixes the line separator for an instance, and
 * generate then appends the opening, the node text and the closing #endif in that order.
 */
package eb.tresos.j1939dcm.writer;

import eb.tresos.j1939dcm.generators.J1939DcmGenContext;

public class J1939Dcm_CfgTypes_h
{
  protected static String nl;

  public static synchronized J1939Dcm_CfgTypes_h create(String lineSeparator)
  {
    // The separator passes through the static field because NL's initializer reads it during
    // construction. It is cleared afterwards so a later plain constructor call falls back to
    // line.separator.
    nl = lineSeparator;
    J1939Dcm_CfgTypes_h result = new J1939Dcm_CfgTypes_h();
    nl = null;
    return result;
  }

  public final String NL = nl == null ? System.getProperties().getProperty("line.separator") : nl;

  protected final String TEXT_1 = NL + "/**--------{ EB Automotive C Source File }-------- */" + NL + "" + NL + "#ifndef  J1939DCM_CFGTYPES_H" + NL
      + "#define  J1939DCM_CFGTYPES_H" + NL;
  protected final String TEXT_2 = NL;
  protected final String TEXT_3 = NL + NL + "#endif  /* End of J1939Dcm_CfgTypes.h generated file - Successful! */" + NL;
  protected final String TEXT_4 = NL;

  public String generate(Object argument)
  {
    final StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(TEXT_1);
    J1939DcmGenContext jCxt = (J1939DcmGenContext) argument;
    stringBuffer.append(TEXT_2);
    stringBuffer.append(jCxt.getdataExtractor().getDcmNode().printDiagMsgLength());
    stringBuffer.append(TEXT_3);
    stringBuffer.append(TEXT_4);
    return stringBuffer.toString();
  }
}
