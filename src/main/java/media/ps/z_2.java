package media.ps;

/**
 * Makes the extractors of {@link PsExtractor#FACTORY}.
 */
final class z_2 implements F0.r_2 {

    @Override
    public F0.l_2[] a() {
        return PsExtractor.getExtractors();
    }

}
