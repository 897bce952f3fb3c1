/*
 * Parses the configuration once into a shared context and renders four C files from it, one writer
 * each, into the output directory.
 */
package eb.tresos.j1939dcm.generators;

import eb.tresos.j1939dcm.writer.J1939Dcm_CfgTypes_h;
import eb.tresos.j1939dcm.writer.J1939Dcm_Cfg_h;
import eb.tresos.j1939dcm.writer.J1939Dcm_Lcfg_c;
import eb.tresos.j1939dcm.writer.J1939Dcm_Lcfg_h;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.w3c.dom.Element;

public class J1939DcmGenerator
{
  public void generate(Element moduleConfig, File outputDir) throws IOException
  {
    J1939DcmGenContext context = new J1939DcmGenContext(new J1939DcmDataExtractor(moduleConfig));
    // If the directory still does not exist afterwards, the first writeString fails with an
    // IOException; each write uses UTF-8 and replaces an existing file.
    outputDir.mkdirs();
    Files.writeString(new File(outputDir, "J1939Dcm_Cfg.h").toPath(), J1939Dcm_Cfg_h.create(null).generate(context));
    Files.writeString(new File(outputDir, "J1939Dcm_CfgTypes.h").toPath(), J1939Dcm_CfgTypes_h.create(null).generate(context));
    Files.writeString(new File(outputDir, "J1939Dcm_Lcfg.h").toPath(), J1939Dcm_Lcfg_h.create(null).generate(context));
    Files.writeString(new File(outputDir, "J1939Dcm_Lcfg.c").toPath(), J1939Dcm_Lcfg_c.create(null).generate(context));
  }
}
