package unnamed;

public interface Converter<I, O>{
}
