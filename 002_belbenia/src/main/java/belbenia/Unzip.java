package belbenia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts an archive into the folder that holds it.
 */
public class Unzip {

    /**
     * args[0] is the archive's path. With all set every entry is extracted and the list is not
     * used; otherwise only the entries whose names are in the list.
     */
    public static void main( String[] args, boolean all, List< String > files ) {
        File archive = new File( args[ 0 ] );
        // The path is made absolute first, because a bare file name has a null parent otherwise.
        File target = archive.getAbsoluteFile().getParentFile();
        try{
            ZipFile zip = new ZipFile( archive );
            Enumeration< ? extends ZipEntry > entries = zip.entries();
            while( entries.hasMoreElements() ){
                ZipEntry entry = entries.nextElement();
                // Names are matched in full, as stored in the archive, for example
                // "prop/config-properties".
                if( !all && !files.contains( entry.getName() ) )
                    continue;
                File file = new File( target, entry.getName() );
                if( entry.isDirectory() ){
                    file.mkdirs();
                    continue;
                }
                // Parent folders are made here too, since an archive need not list a folder entry
                // before its files.
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream( entry );
                FileOutputStream out = new FileOutputStream( file );
                byte[] buf = new byte[ 1024 ];
                int len;
                // read returns -1 at the end, and 0 only for an empty buffer, which this one never
                // is.
                while( ( len = in.read( buf ) ) > 0 )
                    out.write( buf, 0, len );
                in.close();
                out.close();
            }
            zip.close();
        }
        catch( IOException e ){
            // A failure is only printed, and the entries already written stay on disk.
            e.printStackTrace();
        }
    }
}
