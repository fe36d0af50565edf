import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Does what Gradle's Jetifier does for the few libraries still built on the old support library
 * (Koin 2's android and viewmodel modules): rewrites their classes under the given folder from
 * android.arch.lifecycle / android.support.v4.app to AndroidX, Kotlin metadata strings included.
 */
public class Jetify {
    /**
     * Plain substring replacement, so internal names, descriptors and signatures change alike. The
     * Fragment rule also catches any name starting with Fragment, such as FragmentManager.
     */
    static String map(String s) {
        return s.replace("android/arch/lifecycle/", "androidx/lifecycle/")
                .replace("android/support/v4/app/FragmentActivity", "androidx/fragment/app/FragmentActivity")
                .replace("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment");
    }

    public static void main(String[] args) throws IOException {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(Paths.get(args[0]))) {
            classes = files.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList());
        }
        Remapper remapper = new Remapper() {
            @Override
            public String map(String internalName) {
                return Jetify.map(internalName);
            }

            @Override
            public Object mapValue(Object value) {
                // String constants and annotation string values pass through here too, which
                // rewrites the Kotlin metadata.
                return value instanceof String ? Jetify.map((String) value) : super.mapValue(value);
            }
        };
        for (Path p : classes) {
            byte[] bytes = Files.readAllBytes(p);
            // Flags 0 recompute nothing: renaming leaves frames and max sizes valid.
            ClassWriter writer = new ClassWriter(0);
            new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0);
            // Overwritten in place. A second run changes nothing, since mapped names lack the old
            // prefixes.
            Files.write(p, writer.toByteArray());
        }
    }
}
