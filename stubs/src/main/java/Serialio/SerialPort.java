// Replacement for the Serialio serial library (not served by any registry): the port type that
// callers may hold; SerialPortLocal is the one implementation.
package Serialio;

public abstract class SerialPort
{
}
